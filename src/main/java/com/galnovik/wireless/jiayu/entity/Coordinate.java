/*
 * Mutable latitude/longitude pair; both start at 0.0 because double fields default to zero, which
 * matches the unlocated marker.
 */
package com.galnovik.wireless.jiayu.entity;

/**
 * 当前位置（WGS84 度），0 表示尚未定位
 */
public class Coordinate {
	private double dLatitude;
	private double dLongitude;

	public double getdLatitude() {
		return dLatitude;
	}

	public void setdLatitude(double dLatitude) {
		this.dLatitude = dLatitude;
	}

	public double getdLongitude() {
		return dLongitude;
	}

	public void setdLongitude(double dLongitude) {
		this.dLongitude = dLongitude;
	}
}
