/*
 * Exercises the entertainment list screen: the initial list, filtering by type cells, the search
 * panel with its empty-input toast, opening a shop, and loading a new shop by pulling up. The list
 * field is set from the pull view inside each test before rowText and waitForList use it. Row
 * positions start at 1 because position 0 is the pull header, so a list of n shops has n + 1
 * adapter rows.
 */
package com.galnovik.wireless.jiayu.module.mainpage.entertainment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JYEntertainmentActivityTest extends ServerTest {
	private JYEntertainmentActivity activity;
	private ListView list;

	private String rowText(int position, int id) {
		// Inflates a fresh row view from the adapter on each call, so the text reflects the
		// adapter's current data rather than a view on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for a list of n shops whose first row is named first (row 0 is the pull header). */
	private void waitForList(int n, String first) throws Exception {
		// For 2 shops the adapter must report 3, and the name in row 1 must also match, so a stale
		// list of the same size doesn't pass.
		waitFor(() -> list.getAdapter().getCount() == n + 1 && first.equals(rowText(1, R.id.spot_name)));
	}

	/** Lets every queued search finish. */
	private void settle() throws Exception {
		// Twenty-five rounds of 20 ms advance the main looper about 500 ms while also sleeping in
		// real time, so work on other threads can post its results back.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void listsFiltersSearchesAndOpensAShop() throws Exception {
		syncedDatabase();
		activity = Robolectric.buildActivity(JYEntertainmentActivity.class).setup().get();
		assertEquals("娱乐", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForList(2, "山湖温泉水疗中心");
		assertEquals("0715-6000305", rowText(1, R.id.spot_call_number));
		assertEquals("星光KTV", rowText(2, R.id.spot_name));

		// Each type cell replaces the previous filter: KTV leaves one shop, the spa type leaves
		// the other, and the all cell brings back both.
		tapCell(activity, R.id.layout_type, "KTV");
		waitForList(1, "星光KTV");
		tapCell(activity, R.id.layout_type, "温泉休闲");
		waitForList(1, "山湖温泉水疗中心");
		tapCell(activity, R.id.layout_type, "全部");
		waitForList(2, "山湖温泉水疗中心");

		tap(R.id.layout_search);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_inner_search).getVisibility());
		tap(R.id.iv_little_search);
		// An empty search box only shows a toast and starts no search.
		assertEquals("查询内容不得为空！", ShadowToast.getTextOfLatestToast());
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText("KTV");
		tap(R.id.iv_little_search);
		settle();
		waitForList(1, "星光KTV");
		// A finished search clears the box and hides the search panel.
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_inner_search).getVisibility());

		// Row 1 is the first shop after the header.
		list.getAdapter().getView(1, null, list).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("星光KTV", ((Shop) shop.getSerializableExtra("Shop")).getName());
		// The started intent alone is enough to build the shop page, which shows it carries a
		// usable Shop.
		ShopDetailsActivity page = Robolectric.buildActivity(ShopDetailsActivity.class, shop).setup().get();
		assertEquals("星光KTV", ((TextView) page.findViewById(R.id.shop_name)).getText().toString());
	}

	@Test
	public void pullUpAddsOnlyNewShops() throws Exception {
		LocalDB db = syncedDatabase();
		activity = Robolectric.buildActivity(JYEntertainmentActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
		waitForList(2, "山湖温泉水疗中心");
		// 未满的最后一页之后又有新店
		db.updateShop(new JSONArray("[{Id:'sh9',Name:'新开娱乐城',Rank:0,ShopType:'t13',IsEnable:1}]"));
		pullUp(pull);
		// Waits for the list to grow past the old count, then asserts the exact count so
		// duplicates would fail. The count goes from 2 + 1 to 3 + 1, and the new shop lands in row
		// 3.
		waitFor(() -> list.getAdapter().getCount() > 2 + 1);
		assertEquals(3 + 1, list.getAdapter().getCount());
		assertEquals("新开娱乐城", rowText(3, R.id.spot_name));
	}
}
