/*
 * Walks the tour-route page over a synced local database: a pull-to-refresh list of lines, a
 * detail view for one line, and taps into scenic, shop and hotel pages. Each item in the detail
 * view carries a row of places. Selecting a line hides the list and shows the detail panel, with
 * the line's name as the title. The Navigateleft button or a back press returns to the list, and a
 * second back press finishes the activity. places and tap read the activity field, so they work
 * only after the test has set it.
 */
package com.galnovik.wireless.jiayu.module.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourRouteActivityTest extends ServerTest {
	/**
	 * Set by the test before places or tap is called.
	 */
	private TourRouteActivity activity;

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The places row of the line's index-th item. */
	private ViewGroup places(int index) {
		// Each child of routeDetail is one item of the selected line. The virturalpoi_List view
		// inside it holds that item's place views.
		ViewGroup detail = (ViewGroup) activity.findViewById(R.id.routeDetail);
		return (ViewGroup) detail.getChildAt(index).findViewById(R.id.virturalpoi_List);
	}

	/**
	 * Clicks the view and returns the intent it started, or null if nothing was started.
	 */
	private Intent tap(View view) {
		view.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheLinesShowsALinesItemsAndPlacesAndOpensThePlaces() throws Exception {
		// The lines are read from the local database, so it must be synced before the activity
		// starts.
		syncedDatabase();
		activity = Robolectric.buildActivity(TourRouteActivity.class).setup().get();
		View lines = activity.findViewById(R.id.route_List);
		ListView list = ((PullToRefreshListView) lines).getRefreshableView();
		// Two lines plus one leading entry, which is why the first line sits at position 1 and the
		// second at position 2.
		assertEquals(2 + 1, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("嘉鱼县城一日游", text(first, R.id.routename));
		assertEquals("二乔公园、湖鲜美食与县城购物。", text(first, R.id.routeintro));

		// The click passes a null view and only a position, so the activity must select the line
		// by position alone.
		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, lines.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.routeDetailLR).getVisibility());
		assertEquals("嘉鱼县城一日游", text(activity.getWindow().getDecorView(), R.id.NavigateTitle));
		ViewGroup detail = (ViewGroup) activity.findViewById(R.id.routeDetail);
		assertEquals(2, detail.getChildCount());
		assertEquals("上午", text(detail.getChildAt(0), R.id.route_line_index));
		assertEquals("游览二乔公园，环湖散步。", text(detail.getChildAt(0), R.id.route_info_txt));
		assertEquals("中午", text(detail.getChildAt(1), R.id.route_line_index));
		View park = places(0).getChildAt(0);
		assertEquals("二乔公园", text(park, R.id.poiname));
		ImageView picture = (ImageView) park.findViewById(R.id.poi_image);
		// The picture loads asynchronously. The wait ends only when the drawable is a bitmap 64
		// pixels wide.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals("鱼岳湖鲜馆", text(places(1).getChildAt(0), R.id.poiname));

		Intent scenic = tap(park);
		assertEquals(ScenicDetailsActivity.class.getName(), scenic.getComponent().getClassName());
		ScenicDetailsActivity page = Robolectric.buildActivity(ScenicDetailsActivity.class, scenic).setup().get();
		assertEquals("二乔公园", text(page.getWindow().getDecorView(), R.id.spot_name));
		// A place in the second item is a shop, passed to ShopDetailsActivity as a serialized Shop
		// under "Shop".
		Intent shop = tap(places(1).getChildAt(0));
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("sh1", ((Shop) shop.getSerializableExtra("Shop")).getId());

		activity.findViewById(R.id.Navigateleft).performClick();
		assertEquals(View.VISIBLE, lines.getVisibility());
		assertEquals("线路", text(activity.getWindow().getDecorView(), R.id.NavigateTitle));
		// The second line labels its items by day rather than by time of day, and the second place
		// of its first item is a hotel.
		list.performItemClick(null, 2, 2);
		assertEquals("第一天", text(detail.getChildAt(0), R.id.route_line_index));
		Intent hotel = tap(places(0).getChildAt(1));
		assertEquals(HotelDetailsActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("山湖温泉度假酒店", ((Hotel) hotel.getSerializableExtra("Hotel")).getName());
		// The first back press leaves the detail view; the second finishes the activity.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, lines.getVisibility());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
