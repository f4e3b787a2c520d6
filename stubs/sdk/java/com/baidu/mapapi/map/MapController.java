/*
 * Stand-in for the Baidu map SDK's MapController (the SDK can't be had here): keeps the
 * centre and zoom level of its MapView. Moves are immediate, without animation.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	// Before any setCenter the map shows Beijing at zoom 12, as the real SDK starts.
	private GeoPoint center = new GeoPoint(39915000, 116404000);
	private float zoom = 12;
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Levels run from 3 to 19; others are clamped. */
	public boolean setZoom(float zoomLevel) {
		zoom = Math.max(3, Math.min(19, zoomLevel));
		mapView.centreChanged();
		return true;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point == null) {
			return;
		}
		center = point;
		mapView.centreChanged();
	}

	GeoPoint getCenter() {
		return center;
	}

	float getZoom() {
		return zoom;
	}
}
