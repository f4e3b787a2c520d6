/*
 * Stand-in for the Baidu map SDK's Overlay (the SDK can't be had here): the base of what a
 * MapView holds in getOverlays(). The SDK's own overlays draw themselves through draw().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}
}
