package com.galnovik.wireless.jiayu.module.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JShoppingActivityTest extends ServerTest {
	private JShoppingActivity activity;

	/** The list on page index of the pager. */
	private ListView page(int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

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

		row(goods, 2).performClick();
		Intent good = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShoppingDetailsActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("簰洲湾风干鱼", ((Good) good.getSerializableExtra("Goods")).getName());
		row(shops, 2).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("官桥手工竹艺坊", ((Shop) shop.getSerializableExtra("Shop")).getName());
		assertFalse(activity.isFinishing());
	}
}
