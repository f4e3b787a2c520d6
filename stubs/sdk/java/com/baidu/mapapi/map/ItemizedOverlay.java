/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (the SDK can't be had here): a list of
 * markers, each drawn with its own marker or the default one, centred above its point.
 * The MapView calls onTap(index) for a tap on a marker and onTap(GeoPoint, MapView) for a
 * tap elsewhere; subclasses override them.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private static final int FALLBACK_SIZE_DP = 24;
	private static final int TOUCH_MARGIN_DP = 8;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public List<Item> getAllItem() {
		return Collections.unmodifiableList(new ArrayList<Item>(items));
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Drawable marker = markerOf(item);
			if (marker != null && item.getPoint() != null) {
				marker.setBounds(bounds(mapView, item, marker));
				marker.draw(canvas);
			}
		}
	}

	/** The index of the topmost item whose marker (plus a small margin) holds (x, y), or -1. */
	int hitItem(MapView mapView, float x, float y) {
		int margin = (int) (TOUCH_MARGIN_DP * mapView.getResources().getDisplayMetrics().density);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item.getPoint() == null) {
				continue;
			}
			Rect r = bounds(mapView, item, markerOf(item));
			r.inset(-margin, -margin);
			if (r.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	private Drawable markerOf(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	private Rect bounds(MapView mapView, Item item, Drawable marker) {
		int fallback = (int) (FALLBACK_SIZE_DP * mapView.getResources().getDisplayMetrics().density);
		int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : fallback;
		int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : fallback;
		Point p = mapView.toPixels(item.getPoint());
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}
}
