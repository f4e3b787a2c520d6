/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay (the SDK can't be had here): draws the
 * "you are here" marker, centred on the position last given to setData (a blue dot when no
 * marker is set).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private Drawable marker;

	public MyLocationOverlay(MapView mapView) {
	}

	/** Keeps a copy: later changes to the caller's object show only after another setData. */
	public void setData(LocationData locationData) {
		if (locationData == null) {
			data = null;
			return;
		}
		data = new LocationData();
		data.latitude = locationData.latitude;
		data.longitude = locationData.longitude;
		data.accuracy = locationData.accuracy;
		data.direction = locationData.direction;
	}

	/** The position last given to setData, or null. */
	public LocationData getMyLocation() {
		return data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The stand-in has no compass; the call is accepted. */
	public boolean enableCompass() {
		return true;
	}

	/**
	 * The accuracy is kept but no accuracy circle is drawn, unlike Baidu's overlay.
	 */
	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null) {
			return;
		}
		Point p = mapView.toPixels(new GeoPoint((int) Math.round(data.latitude * 1E6),
				(int) Math.round(data.longitude * 1E6)));
		if (marker != null) {
			int w = Math.max(marker.getIntrinsicWidth(), 1);
			int h = Math.max(marker.getIntrinsicHeight(), 1);
			marker.setBounds(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
			marker.draw(canvas);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF3385FF);
			canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
		}
	}
}
