/*
 * Stand-in for the Baidu map SDK's MKRoute (the SDK can't be had here): a route from a
 * start point to an end point and its great-circle length in metres.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {

	private static final double EARTH_RADIUS_M = 6371000.0;

	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
		double lat1 = Math.toRadians(start.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(end.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((end.getLongitudeE6() - start.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// This is a straight-line length, whereas a Baidu driving route's distance follows the
		// roads.
		this.distance = (int) Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	/** metres */
	public int getDistance() {
		return distance;
	}
}
