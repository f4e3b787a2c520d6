/*
 * Immutable coordinate pair in degrees plus an integer type fixed at construction; only latitude
 * and longitude have getters.
 */
package com.galnovik.wireless.jiayu.entity;

/**
 * 经纬度点（度），供 GPSUtil.distance 计算距离
 */
public class GPSPoint {
	private double latitude;
	private double longitude;
	private int type;

	public GPSPoint(double latitude, double longitude, int type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.type = type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
