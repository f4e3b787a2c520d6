/*
 * Stand-in for the Baidu map SDK's RouteOverlay (the SDK can't be had here): draws a route
 * as a line from its start to its end.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	/** The route last given to setData, or null. */
	public MKRoute getRoute() {
		return route;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (route == null || route.getStart() == null || route.getEnd() == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF3385FF);
		paint.setStrokeWidth(4 * mapView.getResources().getDisplayMetrics().density);
		Point a = mapView.toPixels(route.getStart());
		Point b = mapView.toPixels(route.getEnd());
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
	}
}
