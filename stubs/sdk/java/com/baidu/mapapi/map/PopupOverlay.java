/*
 * Stand-in for the Baidu map SDK's PopupOverlay (the SDK can't be had here): shows one view
 * as a child of the MapView, centred above a point; a click on it calls
 * onClickedPopup(0).
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private View shown;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Shows view with its bottom yOffset pixels above point, replacing any popup shown. */
	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickedPopup(0);
				}
			}
		});
		mapView.addView(view, new MapView.PointParams(point, yOffset));
		shown = view;
	}

	public void hidePop() {
		if (shown != null) {
			mapView.removeView(shown);
			shown = null;
		}
	}
}
