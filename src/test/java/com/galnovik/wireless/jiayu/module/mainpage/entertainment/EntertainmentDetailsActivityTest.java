/*
 * Checks the entertainment details screen for one synced entry: its text fields, coupon and
 * picture, and the shop name and address that arrive later. It then checks the intents started for
 * photos, comments, the owning shop and sharing. The activity field is set inside the test before
 * text and tap run; both helpers read it, and tap returns the intent its click started.
 */
package com.galnovik.wireless.jiayu.module.mainpage.entertainment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.Entertainment;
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
public class EntertainmentDetailsActivityTest extends ServerTest {
	private EntertainmentDetailsActivity activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheEntertainmentAndOpensCommentsShopPhotosAndShare() throws Exception {
		// Takes the first hit of a local database search for the spa keyword, so the test throws
		// IndexOutOfBoundsException if the synced data has none.
		Entertainment e1 = syncedDatabase().searchEntertainments(null, "温泉", 0, 1).get(0);
		activity = Robolectric.buildActivity(EntertainmentDetailsActivity.class,
				new Intent().putExtra("Entertainment", e1)).setup().get();
		assertEquals("娱乐详情", text(R.id.NavigateTitle));
		assertEquals("温泉畅泡套票", text(R.id.goods_name));
		assertEquals("全天不限时泡温泉。", text(R.id.goods_jianjie));
		assertEquals("含浴衣与储物柜。", text(R.id.goods_details));
		// The price appears with a yen sign and one decimal place, the way a double 198 prints.
		assertEquals("¥ 198.0", text(R.id.goods_price));
		assertEquals("温泉套票九折", text(R.id.coupon_name));
		assertEquals("购买温泉畅泡套票享九折。", text(R.id.coupon_intro));
		assertEquals("温泉泡池", text(R.id.main_name));
		// The owning shop's name is filled in after opening, so this wait must pass before its
		// address is asserted.
		waitFor(() -> "山湖温泉水疗中心".equals(text(R.id.goods_shop_name)));
		assertEquals("嘉鱼县官桥镇山湖温泉路1号", text(R.id.goods_shop_address));
		waitFor(() -> "0人评论".equals(text(R.id.comment_size)));

		ViewPager pictures = (ViewPager) activity.findViewById(R.id.main_viewpager);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.getChildAt(0).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) photos.getSerializableExtra("list")).size());

		Intent comments = tap(R.id.goods_comment);
		assertEquals(MainCommentActivity.class.getName(), comments.getComponent().getClassName());
		// Comments are keyed by the entertainment's own id, e1, not by its shop.
		assertEquals("e1", comments.getStringExtra("poiId"));
		Intent shop = tap(R.id.shop_details);
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		// The shop link carries a whole Shop object, here sh5.
		assertEquals("sh5", ((Shop) shop.getSerializableExtra("Shop")).getId());

		Intent share = tap(R.id.Navigateright);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("温泉畅泡套票", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
