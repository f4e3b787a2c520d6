/*
 * Drives the shop details screen under Robolectric against the data that syncedDatabase returns,
 * checking the filled-in fields and the intent each tap starts. Each test first picks a shop by id
 * through open, which launches the activity with that shop and product type. The helpers text,
 * tap, products and name all read the activity field that open sets, so open must run before any
 * of them. The first test covers a restaurant shop with a coupon and foods; the second covers a
 * shopping shop with goods and no coupon.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Food;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.jiayu.module.map.PublicMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest extends ServerTest {
	/**
	 * Set by open and read by every helper below; null until open has run.
	 */
	private ShopDetailsActivity activity;

	/** As the shop map does: a shop of getAllShop, with type 1 for its products. */
	private void open(LocalDB db, String id) {
		// Scans every shop rather than querying by id, so an unknown id falls through to the
		// AssertionError below.
		for (Shop shop : db.getAllShop()) {
			if (id.equals(shop.getId())) {
				activity = Robolectric.buildActivity(ShopDetailsActivity.class,
						new Intent().putExtra("Shop", shop).putExtra("type", 1)).setup().get();
				return;
			}
		}
		// Fails the test with the id when the synced data has no such shop, instead of a later
		// NullPointerException.
		throw new AssertionError("no shop " + id);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started no activity, so a caller's getComponent would then
		// throw.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The products' cells, row by row, each a name under a picture. */
	private ArrayList<View> products() {
		ArrayList<View> cells = new ArrayList<View>();
		// Walks the grid two levels deep: the grid's children are rows, and each row's children
		// are cells.
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.view_spot_jingdian);
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Only children that carry a name view count as product cells, so any other child
				// of a row is skipped.
				if (row.getChildAt(c).findViewById(R.id.jingdian_name) != null) {
					cells.add(row.getChildAt(c));
				}
			}
		}
		return cells;
	}

	private String name(View cell) {
		return ((TextView) cell.findViewById(R.id.jingdian_name)).getText().toString();
	}

	@Test
	public void showsTheShopAndItsFoodsAndOpensMapsCommentsDialerPhotosFoodAndShare() throws Exception {
		open(syncedDatabase(), "sh1");
		assertEquals("商家信息", text(R.id.NavigateTitle));
		assertEquals("鱼岳湖鲜馆", text(R.id.shop_name));
		assertEquals("可容纳200人就餐，设包厢。", text(R.id.shop_jianjie));
		assertEquals("10:00-22:00", text(R.id.shop_opentime));
		assertEquals("0715-6000301", text(R.id.shop_call_number));
		assertEquals("嘉鱼县鱼岳镇沿湖路8号", text(R.id.shop_address));
		assertEquals("湖鲜馆满100减20", text(R.id.coupon_name));
		assertEquals("凭本券消费满100元立减20元。", text(R.id.coupon_intro));
		assertEquals("鱼岳湖鲜馆门面", text(R.id.main_name));
		// The comment count is filled in after the screen opens, so it is polled instead of
		// asserted at once.
		waitFor(() -> "0人评论".equals(text(R.id.comment_size)));

		ViewPager pictures = (ViewPager) activity.findViewById(R.id.main_viewpager);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.getChildAt(0).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		// The photo list carries one entry, matching the single page of the picture pager.
		assertEquals(1, ((ArrayList<?>) photos.getSerializableExtra("list")).size());

		Intent map = tap(R.id.shop_icon_address1);
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// The default passed to getIntExtra is the opposite of the expected value, so a missing
		// extra fails. The first address icon sends type 0 and the second sends type 1, both with
		// the same coordinates.
		assertEquals(0, map.getIntExtra("type", 1));
		assertEquals("29.971", map.getStringExtra("Latitude"));
		assertEquals("113.923", map.getStringExtra("Longitude"));
		map = tap(R.id.shop_icon_address2);
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("type", 0));
		assertEquals("29.971", map.getStringExtra("Latitude"));
		Intent comments = tap(R.id.shop_comment);
		assertEquals(MainCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("sh1", comments.getStringExtra("poiId"));
		// The call icon starts a tel: intent built from the phone number shown above.
		assertEquals("tel:0715-6000301", tap(R.id.shop_icon_call).getDataString());

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_Foods).getVisibility());
		ArrayList<View> foods = products();
		assertEquals(2, foods.size());
		assertEquals("清蒸长江鳊鱼", name(foods.get(0)));
		assertEquals("珍湖莲藕排骨汤", name(foods.get(1)));
		// Clicking the second cell opens the food with id f2, which proves cells keep the order of
		// the foods.
		foods.get(1).performClick();
		Intent food = shadowOf(activity).getNextStartedActivity();
		assertEquals(FoodDetailsActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("f2", ((Food) food.getSerializableExtra("Foods")).getId());

		Intent share = tap(R.id.Navigateright);
		// Sharing wraps the send intent in a chooser, so the subject is read from the chooser's
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("鱼岳湖鲜馆", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void listsAShoppingShopsGoodsAndOpensAGood() throws Exception {
		open(syncedDatabase(), "sh3");
		assertEquals("嘉鱼特产超市", text(R.id.shop_name));
		// This shop has no coupon, so the coupon block is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_coupon).getVisibility());
		ArrayList<View> goods = products();
		assertEquals(2, goods.size());
		assertEquals("嘉鱼甜玉米", name(goods.get(0)));
		assertEquals("簰洲湾风干鱼", name(goods.get(1)));
		goods.get(0).performClick();
		Intent good = shadowOf(activity).getNextStartedActivity();
		// For this shop the cells open the shopping details page with a Good instead of the food
		// page.
		assertEquals(ShoppingDetailsActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("g1", ((Good) good.getSerializableExtra("Goods")).getId());
	}
}
