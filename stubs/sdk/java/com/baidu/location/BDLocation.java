/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK can't be had here): one fix,
 * in the coordinate type the LocationClient was asked for.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;

	public BDLocation(double latitude, double longitude, float radius, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Direction of travel in degrees (the SDK's spelling). */
	public float getDerect() {
		return direction;
	}
}
