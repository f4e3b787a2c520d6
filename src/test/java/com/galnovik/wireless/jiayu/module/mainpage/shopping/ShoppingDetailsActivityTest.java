/*
 * Shows the goods details screen for a good found by name and checks its text, price display,
 * shop, comments, photos and share. open looks the good up with searchGoods and passes it as the
 * "Goods" extra, so one helper serves both the priced good and the one with only a range. The
 * comment count and the shop name are filled in after setup and are awaited together before the
 * shop address is checked. Taps are paired with the next started activity through tap.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShoppingDetailsActivityTest extends ServerTest {
	private ShoppingDetailsActivity activity;

	private ShoppingDetailsActivity open(LocalDB db, String name) {
		// Takes the first match of the name search; a name that matches nothing makes get(0)
		// throw.
		Intent intent = new Intent().putExtra("Goods", db.searchGoods("", name, 0, 1).get(0));
		return Robolectric.buildActivity(ShoppingDetailsActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheGoodAndOpensItsShopCommentsPhotosAndShare() throws Exception {
		LocalDB db = syncedDatabase();
		activity = open(db, "甜玉米");
		assertEquals("购物详情", text(R.id.NavigateTitle));
		assertEquals("嘉鱼甜玉米", text(R.id.goods_name));
		assertEquals("真空包装，每袋两根。", text(R.id.goods_details));
		assertEquals("嘉鱼蔬菜名品，清甜爽口。", text(R.id.goods_jianjie));
		assertEquals("¥ 10.0", text(R.id.goods_price));
		// With a price set, the range label is hidden; the good without a price checks the reverse
		// at the end.
		assertEquals(View.GONE, activity.findViewById(R.id.goods_pricerange).getVisibility());
		// 没有优惠券
		assertEquals(View.GONE, activity.findViewById(R.id.ll_coupon).getVisibility());
		assertEquals("嘉鱼甜玉米", text(R.id.main_name));
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getAdapter().getCount());
		// The shop fields are filled in after setup, so the address is asserted only once the shop
		// name has appeared.
		waitFor(() -> "0人评论".equals(text(R.id.comment_size)) && "嘉鱼特产超市".equals(text(R.id.goods_shop_name)));
		assertEquals("嘉鱼县鱼岳镇人民大道30号", text(R.id.goods_shop_address));

		Intent shop = tap(R.id.shop_details);
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		// The Shop extra carries the whole shop record, checked here through its telephone.
		assertEquals("0715-6000303", ((Shop) shop.getSerializableExtra("Shop")).getTelephone());
		Intent comments = tap(R.id.goods_comment);
		assertEquals(MainCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("g1", comments.getStringExtra("poiId"));
		((ViewPager) activity.findViewById(R.id.main_viewpager)).getChildAt(0).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		// The photo list holds the image path as stored, beginning with a slash, not as a full
		// URL.
		assertEquals("/Content/images/goods.jpg", ((ArrayList<?>) photos.getSerializableExtra("list")).get(0));
		Intent share = tap(R.id.Navigateright);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("嘉鱼甜玉米", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// 没有价格的商品显示价格区间
		activity = open(db, "莲藕");
		assertEquals("5-8元/斤", text(R.id.goods_pricerange));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.goods_pricerange).getVisibility());
		// For a good with no price, price and range swap visibility.
		assertEquals(View.GONE, activity.findViewById(R.id.goods_price).getVisibility());
	}
}
