/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (the SDK can't be had here; there
 * is no navigation engine): initialising always succeeds, and launching navigation hands
 * back, on the main thread, a Bundle with the trip under the KEY_* names below for the
 * project's own navigation page.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

	public static final String KEY_START_LAT = "start_lat";
	public static final String KEY_START_LON = "start_lon";
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_LAT = "end_lat";
	public static final String KEY_END_LON = "end_lon";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_ROUTE_PLAN_MODE = "route_plan_mode";
	public static final String KEY_STRATEGY = "strategy";
	public static final String KEY_REAL_NAVI = "real_navi";

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** Posts listener.engineInitStart() then engineInitSuccess(). */
	public void initEngine(Activity activity, String sdcardRootPath,
			final BNaviEngineManager.NaviEngineInitListener listener, String key, Object keyVerifyListener) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.engineInitStart();
				listener.engineInitSuccess();
			}
		});
	}

	/**
	 * Posts listener.onJumpToNavigator with the start and end (doubles and strings), the
	 * route-plan mode and strategy (ints) and real_navi (boolean).
	 */
	public void launchNavigator(Activity activity, double startLat, double startLon, String startName,
			double endLat, double endLon, String endName, int routePlanMode, boolean realNavi, int strategy,
			final OnStartNavigationListener listener) {
		if (listener == null) {
			return;
		}
		final Bundle bundle = new Bundle();
		bundle.putDouble(KEY_START_LAT, startLat);
		bundle.putDouble(KEY_START_LON, startLon);
		bundle.putString(KEY_START_NAME, startName);
		bundle.putDouble(KEY_END_LAT, endLat);
		bundle.putDouble(KEY_END_LON, endLon);
		bundle.putString(KEY_END_NAME, endName);
		bundle.putInt(KEY_ROUTE_PLAN_MODE, routePlanMode);
		bundle.putInt(KEY_STRATEGY, strategy);
		bundle.putBoolean(KEY_REAL_NAVI, realNavi);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(bundle);
			}
		});
	}

	public interface OnStartNavigationListener {

		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}
