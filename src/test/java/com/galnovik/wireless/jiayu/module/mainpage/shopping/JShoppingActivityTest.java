/*
 * Checks the two-page shopping screen, whose ViewPager holds one fragment listing goods and one
 * listing shops, each with its own pull-to-refresh list. The helpers reach a page's list through
 * the pager's adapter and the fragment's root view, so they must be called again after the
 * activity is recreated. Both pages load at setup, and the tests wait for both counts, 4 goods and
 * 2 shops plus a header each, before asserting. The checks then cover row text, row clicks,
 * recreation, and pull-ups that append only records stored afterwards.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JShoppingActivityTest extends ServerTest {
	private JShoppingActivity activity;

	/** The pull-to-refresh list on page index of the pager. */
	private PullToRefreshListView pull(int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// This needs getItem to return the fragment already attached: a freshly made fragment has
		// no view, getView would be null, and the lookup would throw.
		View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		return (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
	}

	private ListView page(int index) {
		return pull(index).getRefreshableView();
	}

	/**
	 * Builds a fresh row from the adapter with no convertView, so positions off screen can be read
	 * and clicked.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsGoodsAndShopsAndOpensThem() throws Exception {
		syncedDatabase();
		activity = Robolectric.buildActivity(JShoppingActivity.class).setup().get();
		assertEquals("土特产", ((TextView) activity.findViewById(R.id.tab_restaurant)).getText().toString());
		assertEquals("专售点", ((TextView) activity.findViewById(R.id.tab_food)).getText().toString());
		ListView goods = page(0);
		ListView shops = page(1);
		// Position 0 is a header on both lists, so the counts mean 4 goods and 2 shops.
		waitFor(() -> goods.getAdapter().getCount() == 4 + 1 && shops.getAdapter().getCount() == 2 + 1);
		// 两页都有结果后加载框关闭
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertEquals("嘉鱼甜玉米", rowText(goods, 1, R.id.foods_name));
		assertEquals("嘉鱼蔬菜名品，清甜爽口。", rowText(goods, 1, R.id.foods_jieshao));
		assertEquals("¥ 10.0", rowText(goods, 1, R.id.foods_price));
		// 没有价格的显示价格区间
		assertEquals("珍湖莲藕", rowText(goods, 4, R.id.foods_name));
		assertEquals("5-8元/斤", rowText(goods, 4, R.id.foods_price));
		assertEquals("嘉鱼特产超市", rowText(shops, 1, R.id.spot_name));
		assertEquals("0715-6000303", rowText(shops, 1, R.id.spot_call_number));
		assertEquals("官桥手工竹艺坊", rowText(shops, 2, R.id.spot_name));

		// Row 2 of goods and row 2 of shops are the second entries on each page.
		row(goods, 2).performClick();
		Intent good = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShoppingDetailsActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("簰洲湾风干鱼", ((Good) good.getSerializableExtra("Goods")).getName());
		row(shops, 2).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("官桥手工竹艺坊", ((Shop) shop.getSerializableExtra("Shop")).getName());
		// Opening a detail page leaves this activity running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pagesSurviveRotationAndLoadOnlyNewRows() throws Exception {
		LocalDB db = syncedDatabase();
		ActivityController<JShoppingActivity> controller = Robolectric.buildActivity(JShoppingActivity.class).setup();
		activity = controller.get();
		waitFor(() -> page(0).getAdapter().getCount() == 4 + 1 && page(1).getAdapter().getCount() == 2 + 1);
		// recreate() tears down and rebuilds the activity, as a rotation does, so controller.get()
		// is taken again.
		activity = controller.recreate().get();
		// These lists come from the recreated views, and the lambdas below capture them, not the
		// views from before recreation.
		ListView goods = page(0);
		ListView shops = page(1);
		waitFor(() -> goods.getAdapter().getCount() == 4 + 1 && shops.getAdapter().getCount() == 2 + 1);

		// 已显示的最后一页未满，之后又有新商品、新店铺：上拉只添上新的
		db.updateShopping(new JSONArray("[{Id:'g9',Name:'新到特产',Rank:0,IsEnable:1}]"));
		// The new shop carries a ShopType alongside the usual fields; the shops page is expected
		// to list it below the existing two.
		db.updateShop(new JSONArray("[{Id:'sh9',Name:'新开专售点',Rank:0,ShopType:'t17',IsEnable:1}]"));
		pullUp(pull(0));
		pullUp(pull(1));
		// Both pull-ups are awaited in one condition, since the two pages load independently.
		waitFor(() -> goods.getAdapter().getCount() > 4 + 1 && shops.getAdapter().getCount() > 2 + 1);
		assertEquals(5 + 1, goods.getAdapter().getCount());
		assertEquals("新到特产", rowText(goods, 5, R.id.foods_name));
		// 2 shops, 1 header and 1 new shop make 4, and the new shop sits at row 3.
		assertEquals(2 + 1 + 1, shops.getAdapter().getCount());
		assertEquals("新开专售点", rowText(shops, 3, R.id.spot_name));

		// 上拉后一秒内离开
		pullUp(pull(0));
		pullUp(pull(1));
		// pause, stop and destroy run while both pull-up loads may still be pending.
		controller.pause().stop().destroy();
		// idleFor moves the main looper clock on two seconds, so callbacks posted by those
		// pull-ups run after destroy; the test passes if none of them throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
