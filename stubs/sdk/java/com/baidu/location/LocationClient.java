/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK can't be had here): after
 * start() it delivers one fix on the main thread, the device's last known location (GPS,
 * then network, then passive provider), converted to BD09 when "bd09ll" is asked for.
 * Without a last known location it delivers nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation fix = lastFix();
			if (fix == null) {
				return;
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/** Posts the one fix; a second start() before stop() does nothing. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(deliver);
	}

	/** A fix not yet delivered is dropped. */
	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliver);
	}

	private BDLocation lastFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location location = null;
		for (String provider : PROVIDERS) {
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				location = null;
			}
			if (location != null) {
				break;
			}
		}
		if (location == null) {
			return null;
		}
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		// Any other type, null included, keeps the device's WGS84 degrees in this stub. The Baidu
		// SDK also answers gcj02, which is its default.
		if ("bd09ll".equalsIgnoreCase(option.getCoorType())) {
			GeoPoint bd = CoordinateConvert.fromWgs84ToBaidu(
					new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6)));
			lat = bd.getLatitudeE6() / 1E6;
			lon = bd.getLongitudeE6() / 1E6;
		}
		return new BDLocation(lat, lon, location.getAccuracy(), location.getBearing());
	}
}
