/*
 * Stand-in for the Baidu map SDK's LocationData (the SDK can't be had here): the position
 * a MyLocationOverlay shows, in degrees.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	/** metres */
	public float accuracy;
	/** degrees */
	public float direction;
}
