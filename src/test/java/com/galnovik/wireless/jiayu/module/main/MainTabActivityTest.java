/*
 * Exercises the home screen MainTabActivity with the ServerTest server: the three-page tile pager
 * and its dot indicator, the screen each tile opens, the data sync run on start, and the weather
 * panel. The sync test checks that the first start stores the server's newest update time in
 * preferences and clears the first-login flag. A later start must then fetch only rows changed
 * since that time, and the changed row must show in HotelActivity's list. Each test calls
 * installDatabase before building the activity.
 */
package com.galnovik.wireless.jiayu.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.module.imagewall.PhotoWallActivity;
import com.galnovik.wireless.jiayu.module.mainpage.GeneralSituationActivity;
import com.galnovik.wireless.jiayu.module.mainpage.TrafficActivity;
import com.galnovik.wireless.jiayu.module.mainpage.entertainment.JYEntertainmentActivity;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.jiayu.module.mainpage.hotel.HotelActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ruraltour.TourActivity;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.jiayu.module.mainpage.shopping.JShoppingActivity;
import com.galnovik.wireless.jiayu.module.map.PoiMapActivity;
import com.galnovik.wireless.jiayu.module.more.CallHelpActivity;
import com.galnovik.wireless.jiayu.module.more.FeedBackActivity;
import com.galnovik.wireless.jiayu.module.redenvelopes.RedEnvelopesActivity;
import com.galnovik.wireless.jiayu.module.route.TourRouteActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends ServerTest {

	/**
	 * Returns a view's text as a String. The id must name a TextView, otherwise the cast throws.
	 */
	private static String text(MainTabActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesDotsAndEveryTileOpenItsScreen() throws Exception {
		installDatabase();
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.point_container);
		// Pager and dot row must both count three, one dot per page.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Dots are told apart by the drawable resource their background came from: focused for the
		// current page, plain for the others.
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// page 0, 1 and 2's tiles, then the buttons below the pages
		Object[][] tiles = { { 0, R.id.layout_jingqu, ScenicActivity.class }, { 0, R.id.layout_jiudian, HotelActivity.class },
				{ 0, R.id.layout_meishi, FoodActivity.class }, { 0, R.id.layout_yule, JYEntertainmentActivity.class },
				{ 0, R.id.layout_gouwu, JShoppingActivity.class }, { 0, R.id.layout_xiangcun, TourActivity.class },
				{ 1, R.id.layout_shequ, HotFocusManager.class }, { 1, R.id.layout_daoyou, HandMapManager.class },
				{ 1, R.id.layout_meitu, PhotoWallActivity.class }, { 1, R.id.layout_zixun, NewsListActivity.class },
				{ 1, R.id.layout_route, TourRouteActivity.class }, { 1, R.id.layout_zhoubian, PoiMapActivity.class },
				{ 2, R.id.layout_jiaotong, TrafficActivity.class }, { 2, R.id.layout_gaikuang, GeneralSituationActivity.class },
				{ 2, R.id.layout_hongbao, RedEnvelopesActivity.class }, { 2, R.id.layout_setting, MoreManager.class },
				{ 2, R.id.layout_feedback, FeedBackActivity.class }, { 2, R.id.layout_help, CallHelpActivity.class } };
		// Each row holds a page, a tile id and the expected activity. The pager moves to the
		// tile's page before the click. Because getNextStartedActivity takes each intent off the
		// queue, every row checks only its own launch.
		for (Object[] tile : tiles) {
			pager.setCurrentItem((Integer) tile[0]);
			activity.findViewById((Integer) tile[1]).performClick();
			assertEquals(((Class<?>) tile[2]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The camera button sits below the pages and launches an image-capture intent rather than
		// a named activity.
		activity.findViewById(R.id.layout_camera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void firstLoginSyncsEverythingThenOnlyWhatChanged() throws Exception {
		installDatabase();
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// The expected sync point is the UpdateTime the server data reports for everything newer
		// than the app's table_time string. The app must store exactly that value as its last sync
		// time.
		String newest = server.data().syncSince(getTableTime()).getString("UpdateTime");
		waitFor(() -> newest.equals(KApplication.s_preferences.getLastTime()));
		// The first-login flag must be cleared once that full sync has run.
		assertFalse(KApplication.s_preferences.getFirstLogin());

		// the stand-in renames a hotel; the next start asks only for what changed since
		JSONObject hotel = server.data().get("Hotel", "h3");
		// Renaming one hotel and giving it an update time later than the stored sync point makes
		// it the only changed row. The next assertion confirms that the server would send exactly
		// one Hotel for that point.
		hotel.put("Name", "鱼岳精品酒店");
		hotel.put("UpdateTime", "2015-03-01T08:00:00");
		server.data().put("Hotel", hotel);
		assertEquals(1, server.data().syncSince(newest).getJSONArray("Hotel").size());
		// A second start must fetch the change and advance the stored time to the hotel's new
		// update time.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		waitFor(() -> "2015-03-01T08:00:00".equals(KApplication.s_preferences.getLastTime()));

		HotelActivity hotels = Robolectric.buildActivity(HotelActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) hotels.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The 5 adapter positions are the header row plus 4 hotels. Positions 1 to 4 are all
		// searched for the new name because the list order is not pinned here.
		waitFor(() -> list.getAdapter().getCount() == 5);
		boolean renamed = false;
		for (int i = 1; i < 5; i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.spot_name);
			renamed |= "鱼岳精品酒店".equals(name.getText().toString());
		}
		assertEquals(true, renamed);
	}

	@Test
	public void showsTheWeatherOrToastsWhenTheServerIsDown() throws Exception {
		installDatabase();
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Waits until the weather reply fills the temperature field, then checks the status text.
		waitFor(() -> "25-18".equals(text(activity, R.id.tianqi_txt)));
		assertEquals("多云", text(activity, R.id.tianqi_status));
		// The expected date is built from today in the same month-day pattern, so the test does
		// not depend on when it runs.
		assertEquals(new java.text.SimpleDateFormat("M月d日").format(new java.util.Date()), text(activity, R.id.tianqi_date));

		// With the server stopped, a fresh activity must report the network failure by toast.
		server.stop();
		Robolectric.buildActivity(MainTabActivity.class).setup();
		waitFor(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the app's table_time string resource, which the sync test uses as the starting point
	 * of the server's sync query.
	 */
	private static String getTableTime() {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.table_time);
	}
}
