/*
 * Stand-in for the Baidu map SDK's MKSearch (the SDK can't be had here; there is no route
 * server): a driving search answers, on the main thread, a route that is the straight line
 * from start to end.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	/** Error code of an answer without a result (the SDK's MKEvent.ERROR_RESULT_NOT_FOUND). */
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Remembered by the real SDK only; a straight line has no policy. */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	/**
	 * Posts listener.onGetDrivingRouteResult: a one-route plan from start.pt to end.pt with
	 * error 0, or (null, 100) when a node or its point is missing. Returns 0, or -1 without a
	 * listener or with a missing point.
	 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		if (l == null) {
			return -1;
		}
		// Only the points count here and both cities are ignored. The Baidu search asks its route
		// server and can also find a node by its name within a city.
		final boolean valid = start != null && start.pt != null && end != null && end.pt != null;
		final MKDrivingRouteResult result = valid
				? new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)))
				: null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetDrivingRouteResult(result, valid ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return valid ? 0 : -1;
	}
}
