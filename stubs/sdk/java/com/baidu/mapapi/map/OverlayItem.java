/*
 * Stand-in for the Baidu map SDK's OverlayItem (the SDK can't be had here): one marker of
 * an ItemizedOverlay, at a point, with an optional marker of its own.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** null: the overlay's default marker is drawn. */
	public Drawable getMarker() {
		return marker;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
