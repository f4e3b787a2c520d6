/*
 * Subscribes to GPS and network location updates when constructed. On each fix it writes latitude,
 * longitude and bearing into the shared KApplication fields and then broadcasts
 * ACTION_REFRESH_LOCATOR so screens can redraw. Both providers feed the same fields, so the latest
 * fix from either one wins. The constructor is the only place that registers, and removeListener
 * must be called to stop the updates.
 */
package com.galnovik.wireless.jiayu.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.galnovik.wireless.jiayu.KApplication;

/**
 * 监听GPS和网络定位，每次定位后更新当前坐标并发出广播
 */
public class GPSListener implements LocationListener {
	/**
	 * Receivers must register for this exact action string to hear about new fixes.
	 */
	public static final String ACTION_REFRESH_LOCATOR = "galnovik.action.navicn.broadcast.refreshlocator";
	private final Context mContext;
	private final LocationManager mLocationManager;

	public GPSListener(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only providers enabled at construction time are requested; one switched on later is
			// not picked up, since onProviderEnabled is empty.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (mLocationManager.isProviderEnabled(provider)) {
					// Updates every 2000 ms with a minimum distance of 0 m, so they come by time
					// alone; a missing location permission is caught and only logged, leaving
					// nothing registered.
					mLocationManager.requestLocationUpdates(provider, 2000, 0, this);
				}
			}
		} catch (SecurityException e) {
			Lg.e("GPSListener", e.toString());
		}
	}

	public void removeListener() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		KApplication.currentCoordinate.setdLatitude(location.getLatitude());
		KApplication.currentCoordinate.setdLongitude(location.getLongitude());
		// getBearing returns 0 when the fix carries no bearing, so 0 can mean either north or
		// unknown.
		KApplication.currentbearing = location.getBearing();
		mContext.sendBroadcast(new Intent(ACTION_REFRESH_LOCATOR));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
