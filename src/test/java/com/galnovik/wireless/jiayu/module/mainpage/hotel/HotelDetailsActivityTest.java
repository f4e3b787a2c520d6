/*
 * Opens the hotel details screen under Robolectric with one hotel read from the synced local
 * database, then checks what it renders and where its taps lead. The hotel reaches the activity as
 * the "Hotel" extra. Header fields and the inflated room rows are read straight from the view
 * tree. The comment count is handed to waitFor instead of being asserted at once, because it is
 * filled in after setup. Every tap goes through tap, which pairs one click with one recorded
 * activity start, so the intents are checked in the order they were started.
 */
package com.galnovik.wireless.jiayu.module.mainpage.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.jiayu.module.map.PublicMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailsActivityTest extends ServerTest {
	private HotelDetailsActivity activity;

	/**
	 * Looks the view up under parent and casts it; an id that names no view, or names a
	 * non-TextView, makes the call throw instead of returning text.
	 */
	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity takes intents off Robolectric's queue one at a time. Each click here
	 * must therefore start exactly one activity, or later taps would be paired with the wrong
	 * intent.
	 */
	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheHotelAndItsRoomsAndOpensCommentsMapsDialerPhotosAndShare() throws Exception {
		Hotel hotel = syncedDatabase().getHotelById("h1");
		// setup() runs create, start, resume and makes the window visible, so the views are laid
		// out before any assertion reads them.
		activity = Robolectric.buildActivity(HotelDetailsActivity.class, new Intent().putExtra("Hotel", hotel)).setup().get();
		View page = activity.getWindow().getDecorView();
		assertEquals("山湖温泉度假酒店", text(page, R.id.hotel_name));
		assertEquals("5星级", text(page, R.id.hotel_grade));
		assertEquals("官桥镇", text(page, R.id.hotel_quyu));
		assertEquals("468-1288元", text(page, R.id.hotel_price));
		assertEquals("嘉鱼县官桥镇山湖温泉路1号", text(page, R.id.hotel_address));
		assertEquals("0715-6000200", text(page, R.id.hotel_call_number));
		assertEquals("0715-6000201", text(page, R.id.hotel_fax));
		// For this fixture hotel the whole website row is expected to be hidden, not shown with an
		// empty value.
		assertEquals(View.GONE, activity.findViewById(R.id.layout_website).getVisibility());
		assertEquals("县城驾车约30分钟。", text(page, R.id.hotel_traffic));
		assertEquals("湖畔温泉度假酒店，房间均可直通露天温泉。", text(page, R.id.hotel_jianjie_close));

		// room_list gets one inflated child per room, and this hotel has exactly one, so child 0
		// is the only room.
		ViewGroup rooms = (ViewGroup) activity.findViewById(R.id.room_list);
		assertEquals(1, rooms.getChildCount());
		View room = rooms.getChildAt(0);
		assertEquals("湖景温泉大床房", text(room, R.id.room_name));
		assertEquals("588元", text(room, R.id.room_price));
		assertEquals("早餐：双早", text(room, R.id.room_breakfast));
		assertEquals("网络：免费WiFi", text(room, R.id.room_network));
		// room_details holds area, bed type, offer and free text, joined by newlines in that
		// order.
		assertEquals("面积：45平方米\n床型：大床1.8米\n优惠：周一至周四九折\n房间带私汤温泉。", text(room, R.id.room_details));

		waitFor(() -> "2人评论".equals(text(page, R.id.comment_size)));

		Intent comments = tap(R.id.hotel_comment);
		assertEquals(MainCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("h1", comments.getStringExtra("poiId"));
		Intent map = tap(R.id.hotel_address1);
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// Both address buttons start the same map activity and differ only in the type extra: 0
		// here and 1 for hotel_address2. Each getIntExtra default is the opposite value, so a
		// missing extra fails the check instead of passing by accident.
		assertEquals(0, map.getIntExtra("type", 1));
		assertEquals("29.86", map.getStringExtra("Latitude"));
		assertEquals("114.03", map.getStringExtra("Longitude"));
		assertEquals(1, tap(R.id.hotel_address2).getIntExtra("type", 0));
		assertEquals("tel:0715-6000200", tap(R.id.hotel_icon_call).getDataString());

		ViewPager pictures = (ViewPager) activity.findViewById(R.id.main_viewpager);
		// Clicking the first pager page opens the photo viewer with all images as a serializable
		// ArrayList, and this hotel has a single image.
		pictures.getChildAt(0).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) photos.getSerializableExtra("list")).size());

		// Share starts a chooser that wraps the send intent, so the subject is read from the inner
		// intent in EXTRA_INTENT.
		Intent share = tap(R.id.Navigateright);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("山湖温泉度假酒店", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
