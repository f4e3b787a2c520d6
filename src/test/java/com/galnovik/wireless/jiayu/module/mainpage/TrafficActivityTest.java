/*
 * Opens the traffic screen after syncing the database and checks three things in order. First, the
 * web view received text containing the bus station name. Second, tapping the map tab swaps the
 * detail view for a map centred on the city, with a marker at the same point. Third, tapping the
 * photo opens the single photo page with the picture's relative path.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.module.base.SinglePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest extends ServerTest {

	@Test
	public void showsTheCityTrafficItsMapAndThePhoto() throws Exception {
		syncedDatabase();
		TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// The traffic text is loaded as data with a base URL, so the shadow's last loaded data is
		// searched instead of a URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("嘉鱼汽车客运站"));

		activity.findViewById(R.id.map_traffic).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_traffic_map).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.view_traffic_detail).getVisibility());
		MapView map = (MapView) activity.findViewById(R.id.traffic_baidu_map);
		// Degrees are scaled by 1E6 and truncated to int for GeoPoint; building the expected point
		// the same way keeps any truncation identical on both sides.
		GeoPoint city = new GeoPoint((int) (29.97 * 1E6), (int) (113.92 * 1E6));
		assertEquals(city, map.getMapCenter());
		// The first overlay holds the markers, and its first item must sit on the same point as
		// the map centre.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(city, markers.getAllItem().get(0).getPoint());

		activity.findViewById(R.id.t_photo).performClick();
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(SinglePhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("/Content/images/traffic.jpg", photo.getStringExtra("url"));
	}
}
