/*
 * Drives PublicMapActivity through Robolectric with intents built by at, and covers the two modes
 * the type extra selects. With type 0 the activity centres the map and a location marker on the
 * converted point, or shows an error toast when the coordinates are empty. With type 1 it shows a
 * progress dialog and waits for a device fix from the shadow LocationManager. It then draws a
 * route overlay and reveals the navigation button, which opens BNavigatorActivity. Tests that plan
 * a route first reset KApplication.currentCoordinate, a static shared by every test, to zero.
 */
package com.galnovik.wireless.jiayu.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PublicMapActivityTest {

	/**
	 * Builds the launch intent. Latitude and longitude travel as strings, so an empty string
	 * reaches the activity's own parsing. As these tests use it, type 0 shows a marker and type 1
	 * plans a route.
	 */
	private static Intent at(int type, String lat, String lon) {
		return new Intent(RuntimeEnvironment.getApplication(), PublicMapActivity.class)
				.putExtra("type", type).putExtra("Latitude", lat).putExtra("Longitude", lon);
	}

	@Test
	public void showsTheMarkerAtThePointOrRefusesEmptyCoordinates() {
		PublicMapActivity activity = Robolectric.buildActivity(PublicMapActivity.class, at(0, "29.87", "114.05")).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		// The expected centre: degrees are scaled to integer micro-degrees, as the GeoPoint
		// constructor takes them, and converted from WGS84 to the map's coordinate system with the
		// conversion the activity must also apply.
		GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (29.87 * 1E6), (int) (114.05 * 1E6)));
		assertEquals(point, map.getMapCenter());
		MyLocationOverlay marker = (MyLocationOverlay) map.getOverlays().get(0);
		// The overlay reports latitude in degrees, so the micro-degree value is divided back by
		// 1E6 before the comparison.
		assertEquals(point.getLatitudeE6() / 1E6, marker.getMyLocation().latitude, 1e-9);

		// For empty coordinates only the toast is checked; the activity is not kept.
		Robolectric.buildActivity(PublicMapActivity.class, at(0, "", "")).setup();
		assertEquals("经纬度信息有误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plansTheRouteFromTheDeviceAndStartsNavigation() {
		// The fine location permission and an enabled GPS provider let the activity register for
		// updates with the shadow LocationManager, and simulateLocation below delivers only to
		// such listeners.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		KApplication.currentCoordinate.setdLatitude(0);
		KApplication.currentCoordinate.setdLongitude(0);

		PublicMapActivity activity = Robolectric.buildActivity(PublicMapActivity.class, at(1, "29.87", "114.05")).setup().get();
		// Before a fix arrives, the progress dialog must be showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.97);
		here.setLongitude(113.92);
		// The fix (29.97, 113.92) becomes the start of the route. The looper is advanced one
		// second and then drained, so delayed and posted work from the location callback has run
		// before the checks.
		shadowOf(locationManager).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();

		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		// After planning, the route overlay is the first overlay, the dialog is closed and the
		// navigation button is visible.
		assertTrue(map.getOverlays().get(0) instanceof RouteOverlay);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View navigation = activity.findViewById(R.id.Navigation);
		assertEquals(View.VISIBLE, navigation.getVisibility());

		navigation.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The navigation intent must target BNavigatorActivity. That page is then started from the
		// same intent to check that it shows the destination it was given.
		assertEquals(BNavigatorActivity.class.getName(), intent.getComponent().getClassName());
		BNavigatorActivity page = Robolectric.buildActivity(BNavigatorActivity.class, intent).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.text)).getText().toString().contains("终点：29.87, 114.05"));
	}

	@Test
	public void aSearchThatFindsNoRouteEndsThePlanning() throws Exception {
		KApplication.currentCoordinate.setdLatitude(0);
		KApplication.currentCoordinate.setdLongitude(0);
		PublicMapActivity activity = Robolectric.buildActivity(PublicMapActivity.class, at(1, "29.87", "114.05")).setup().get();
		// the search's answer when no route is found: an error code and no plan
		Constructor<MKDrivingRouteResult> noPlan = MKDrivingRouteResult.class.getDeclaredConstructor(MKRoutePlan.class);
		noPlan.setAccessible(true);
		// The result goes straight to the callback with error code 100, without any search. The
		// activity must toast the failure, close the dialog and keep the navigation button GONE.
		activity.onGetDrivingRouteResult(noPlan.newInstance((MKRoutePlan) null), 100);
		assertEquals("路线规划失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.Navigation).getVisibility());
	}
}
