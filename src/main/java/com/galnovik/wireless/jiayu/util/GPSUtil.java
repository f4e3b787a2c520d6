/*
 * Computes the great-circle distance in metres between two GPSPoints with the haversine formula,
 * on a sphere of radius 6371 km.
 */
package com.galnovik.wireless.jiayu.util;

import com.galnovik.wireless.jiayu.entity.GPSPoint;

public class GPSUtil {
	private static final double EARTH_RADIUS = 6371000;

	/** 两点间的球面距离，单位米 */
	public static double distance(GPSPoint a, GPSPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		// h is the haversine of the central angle: for points one degree of latitude apart
		// h≈7.6e-5, which gives about 111195 m.
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
