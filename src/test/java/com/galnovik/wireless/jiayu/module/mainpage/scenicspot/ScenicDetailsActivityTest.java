/*
 * Renders the details screen for the first 5A scenic area in the synced database and follows each
 * action it offers. The area is passed as the "Scenic" extra. Some expected values are fixed
 * strings; others are read back from the same SceneArea, so ticket info, coupon, phone and
 * thumbnail follow the fixture. Taps go through tap, which pairs each click with the next recorded
 * activity start, and the spot page reached from the spot list is itself built from its intent and
 * checked. A second test blanks the type name and expects an empty type label.
 */
package com.galnovik.wireless.jiayu.module.mainpage.scenicspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.jiayu.module.map.PublicMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScenicDetailsActivityTest extends ServerTest {
	private ScenicDetailsActivity activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheAreaAndOpensItsCommentsMapsDialerPhotosSpotsAndShare() throws Exception {
		// get(0) needs the search to return at least one area; an empty result throws here.
		SceneArea area = syncedDatabase().searchSceneAreas("5", null, null, null, 0, 1).get(0);
		activity = Robolectric.buildActivity(ScenicDetailsActivity.class, new Intent().putExtra("Scenic", area)).setup().get();
		assertEquals("官桥八组田野生态旅游区", text(R.id.spot_name));
		assertEquals("自然风光", text(R.id.spot_leixing));
		assertEquals("5A", text(R.id.spot_grade));
		assertEquals("官桥镇", text(R.id.spot_quyu));
		// Ticket text, coupon name and later the phone are compared with the area's own getters,
		// not with fixed strings.
		assertEquals(area.getTicketInfo(), text(R.id.spot_price));
		assertEquals(area.getCoupons().get(0).getName(), text(R.id.coupon_name));
		// The highlight colour must be on month_three_text and not on month_one_text, so only the
		// third month label is marked.
		int best = activity.getResources().getColor(R.color.praise_num_text_y);
		assertEquals(best, ((TextView) activity.findViewById(R.id.month_three_text)).getCurrentTextColor());
		assertTrue(best != ((TextView) activity.findViewById(R.id.month_one_text)).getCurrentTextColor());
		waitFor(() -> "10人评论".equals(text(R.id.comment_size)));

		Intent comments = tap(R.id.spot_comment);
		assertEquals(MainCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("s1", comments.getStringExtra("poiId"));
		Intent map = tap(R.id.spot_address2);
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// The getIntExtra defaults are the opposite of the expected type values, so a missing
		// extra makes both map checks fail.
		assertEquals(1, map.getIntExtra("type", 0));
		assertEquals("29.87", map.getStringExtra("Latitude"));
		assertEquals(0, tap(R.id.spot_address1).getIntExtra("type", 1));
		assertEquals("tel:" + area.getTelephone(), tap(R.id.spot_icon_call).getDataString());

		ViewPager pictures = (ViewPager) activity.findViewById(R.id.main_viewpager);
		pictures.getChildAt(0).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		// This area has two images, so the photo viewer receives a list of 2.
		assertEquals(2, ((ArrayList<?>) photos.getSerializableExtra("list")).size());

		tap(R.id.tv_jingdian);
		// The spot container becomes visible at once, but its rows are added later, which is why
		// the child count is awaited.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_spot_jingdian).getVisibility());
		ViewGroup spots = (ViewGroup) activity.findViewById(R.id.view_spot_jingdian);
		waitFor(() -> spots.getChildCount() == 1);
		((ViewGroup) spots.getChildAt(0)).getChildAt(0).performClick();
		// The clicked view is the first child of the first row, and it is this view that starts
		// ScenicspotActivity.
		Intent spot = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicspotActivity.class.getName(), spot.getComponent().getClassName());
		// The started intent is fed back into Robolectric to build the spot page. This shows its
		// extras are enough to render the name, the introduction and one picture.
		ScenicspotActivity spotPage = Robolectric.buildActivity(ScenicspotActivity.class, spot).setup().get();
		assertEquals("田野农庄", ((TextView) spotPage.findViewById(R.id.scenicspot_name)).getText().toString());
		assertEquals("体验插秧、垂钓和农家饭的乡村农庄。", ((TextView) spotPage.findViewById(R.id.scenicspot_introduce)).getText().toString());
		assertEquals(1, ((ViewPager) spotPage.findViewById(R.id.main_viewpager)).getAdapter().getCount());

		assertEquals("分享", ((TextView) activity.findViewById(R.id.Navigateright)).getText().toString());
		Intent share = tap(R.id.Navigateright);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("官桥八组田野生态旅游区", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text must end with the first image's thumbnail URL.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(area.getImages().get(0).getThumbnailUrl()));
	}

	@Test
	public void showsNoTypeWhenTheTypesHaveNoName() throws Exception {
		SceneArea area = syncedDatabase().searchSceneAreas("5", null, null, null, 0, 1).get(0);
		// The name is blanked on the object before it goes into the intent, and the label is then
		// expected to be empty, with no other text in its place.
		area.getTypes().get(0).setName("");
		activity = Robolectric.buildActivity(ScenicDetailsActivity.class, new Intent().putExtra("Scenic", area)).setup().get();
		assertEquals("", text(R.id.spot_leixing));
	}
}
