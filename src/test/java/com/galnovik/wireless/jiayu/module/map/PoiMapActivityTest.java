/*
 * Tests the nearby-places map. A GPS fix is planted in the shadow LocationManager, the activity
 * marks the places around it on a Baidu MapView, and the tabs narrow the markers to one category.
 * marksOf clicks a tab and counts overlay index 1, which holds the markers. tapMark converts a
 * stored WGS84 point, centres the map on it, taps just above the centre and returns the popup
 * text, and openPopup clicks the popup's parent view. The route button, pressed after the last
 * popup, starts the public map with that place's coordinates.
 */
package com.galnovik.wireless.jiayu.module.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PoiMapActivityTest extends ServerTest {
	private PoiMapActivity activity;
	private MapView map;

	/** Picks a tab and returns how many places it marks. */
	private int marksOf(int tab) {
		activity.findViewById(tab).performClick();
		// Overlay 1 exists because the test first waits for exactly two overlays; index 0 holds
		// some other overlay.
		return ((ItemizedOverlay<?>) map.getOverlays().get(1)).size();
	}

	/** Centres the map on a stored (WGS84) place and taps its mark, which sits just above the point. */
	private String tapMark(double lat, double lon) {
		// GeoPoint takes micro-degrees, so 29.97 becomes 29970000. The stored point is WGS84, so
		// it is converted to Baidu coordinates before centring.
		map.getController().setCenter(CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6))));
		float x = map.getWidth() / 2f;
		// The marker is drawn above its anchor point, so the tap lands 5 pixels above the map
		// centre.
		float y = map.getHeight() / 2f - 5;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// An UP event 10 ms after DOWN at the same point forms a short tap, not a drag or a long
		// press.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		// The text is trimmed before comparison, so whitespace around the name in the popup does
		// not matter.
		return ((TextView) activity.findViewById(R.id.poptext)).getText().toString().trim();
	}

	/** Taps the popup and returns the page it opens. */
	private Intent openPopup() {
		((View) activity.findViewById(R.id.poptext).getParent()).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void marksThePlacesAroundTheFixAndOpensThemAndTheirRoute() throws Exception {
		LocalDB db = syncedDatabase();
		// The permission and the last known GPS location are set before the activity is built, so
		// both are in place when it starts locating.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.97);
		here.setLongitude(113.92);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		activity = Robolectric.buildActivity(PoiMapActivity.class).setup().get();
		map = (MapView) activity.findViewById(R.id.baidu_map_view);
		// A second overlay appearing shows the markers around the fix have been added.
		waitFor(() -> map.getOverlays().size() == 2);
		assertEquals("定位成功，查找poi...", ShadowToast.getTextOfLatestToast());
		// 再次定位不再查找，地图照常
		activity.myListener.onReceiveLocation(new BDLocation(29.97, 113.92, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// 数据都在嘉鱼，全部落在半径之内
		int scenic = db.getAllSceneArea().size();
		// Each category count comes from the same database, so the expected totals follow the
		// fixture.
		int hotels = db.getAllHotel().size();
		int food = db.getShopByType("美食商铺").size();
		int fun = db.getShopByType("娱乐商铺").size();
		int shopping = db.getShopByType("购物商铺").size();
		int blss = db.getBlss("便利设施").size();
		// Before any tab is picked, the marker overlay holds every category at once.
		assertEquals(scenic + hotels + food + fun + shopping + blss, ((ItemizedOverlay<?>) map.getOverlays().get(1)).size());
		// Each tab click replaces the markers with that one category, so the tab order here does
		// not matter.
		assertEquals(scenic, marksOf(R.id.tab_sc));
		assertEquals(hotels, marksOf(R.id.tab_h));
		assertEquals(food, marksOf(R.id.tab_f));
		assertEquals(fun, marksOf(R.id.tab_e));
		assertEquals(blss, marksOf(R.id.tab_blss));
		assertEquals(shopping, marksOf(R.id.tab_sp));

		Shop shop = db.getShopByType("购物商铺").get(0);
		// Shop and hotel coordinates are stored as strings and parsed here, while SceneArea
		// returns doubles.
		assertEquals(shop.getName(), tapMark(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLon())));
		Intent page = openPopup();
		assertEquals(ShopDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(shop.getName(), ((Shop) page.getSerializableExtra("Shop")).getName());
		assertEquals(1, page.getIntExtra("type", 0));

		// The hotel tab is chosen first, so only hotel markers are under the tap.
		marksOf(R.id.tab_h);
		Hotel hotel = db.getAllHotel().get(0);
		assertEquals(hotel.getName(), tapMark(Double.parseDouble(hotel.getLat()), Double.parseDouble(hotel.getLon())));
		page = openPopup();
		assertEquals(HotelDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(hotel.getName(), ((Hotel) page.getSerializableExtra("Hotel")).getName());

		marksOf(R.id.tab_sc);
		SceneArea area = db.getAllSceneArea().get(0);
		assertEquals(area.getName(), tapMark(area.getLatitude(), area.getLongitude()));
		page = openPopup();
		assertEquals(ScenicDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(area.getName(), ((SceneArea) page.getSerializableExtra("Scenic")).getName());

		activity.findViewById(R.id.route).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublicMapActivity.class.getName(), route.getComponent().getClassName());
		// The route extra uses type 1 and passes the area's coordinates as strings produced by
		// String.valueOf.
		assertEquals(1, route.getIntExtra("type", 0));
		assertEquals(String.valueOf(area.getLatitude()), route.getStringExtra("Latitude"));
		assertEquals(String.valueOf(area.getLongitude()), route.getStringExtra("Longitude"));
	}
}
