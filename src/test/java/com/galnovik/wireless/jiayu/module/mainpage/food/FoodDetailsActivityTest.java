/*
 * Reaches the food details screen the way a user does: it opens the food list, taps the first
 * food, and builds the details activity from the intent that tap started. It then checks the shown
 * fields, pictures, coupon and shop label. Next it waits for the comment count and shop name that
 * arrive later. Finally it checks the intents for the shop page and sharing.
 */
package com.galnovik.wireless.jiayu.module.mainpage.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodDetailsActivityTest extends ServerTest {
	private FoodDetailsActivity activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The food page's list: the pager page that holds the status tabs. */
	private static ListView foodList(FoodActivity foods) {
		ViewGroup pager = (ViewGroup) foods.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.status1) != null) {
				return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
			}
		}
		throw new AssertionError("no food page");
	}

	@Test
	public void showsTheFoodItsCouponCommentsAndShopAndShares() throws Exception {
		syncedDatabase();
		FoodActivity foods = Robolectric.buildActivity(FoodActivity.class).setup().get();
		foods.findViewById(R.id.tab_food).performClick();
		// Waits for four foods plus the pull header.
		waitFor(() -> foodList(foods).getAdapter().getCount() == 4 + 1);
		ListView list = foodList(foods);
		// Position 1 is the first food, since position 0 is the header.
		list.getAdapter().getView(1, null, list).performClick();
		Intent open = shadowOf(foods).getNextStartedActivity();
		assertEquals(FoodDetailsActivity.class.getName(), open.getComponent().getClassName());

		// Building from the captured intent keeps the food extra exactly as the list sent it.
		activity = Robolectric.buildActivity(FoodDetailsActivity.class, open).setup().get();
		assertEquals("美食详情", text(R.id.NavigateTitle));
		assertEquals("清蒸长江鳊鱼", text(R.id.goods_name));
		assertEquals("选用当日长江鲜鱼清蒸。", text(R.id.goods_details));
		assertEquals("嘉鱼名菜，鱼肉细嫩。", text(R.id.goods_jianjie));
		assertEquals("\u00A5 68.0", text(R.id.goods_price));
		// This food has two pictures, and the title under the pager is the food's name.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getAdapter().getCount());
		assertEquals("清蒸长江鳊鱼", text(R.id.main_name));
		assertEquals("鳊鱼第二份半价", text(R.id.coupon_name));
		assertEquals("同桌点两份清蒸鳊鱼，第二份半价。", text(R.id.coupon_intro));
		assertEquals("代表餐饮店", text(R.id.shop_label));
		// Both values arrive after opening, so one wait covers them before the address is
		// asserted.
		waitFor(() -> "0人评论".equals(text(R.id.comment_size)) && "鱼岳湖鲜馆".equals(text(R.id.goods_shop_name)));
		assertEquals("嘉鱼县鱼岳镇沿湖路8号", text(R.id.goods_shop_address));

		Intent shop = tap(R.id.shop_details);
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		// The shop link opens the food's own shop, sh1.
		assertEquals("sh1", ((Shop) shop.getSerializableExtra("Shop")).getId());

		Intent share = tap(R.id.Navigateright);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("清蒸长江鳊鱼", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
