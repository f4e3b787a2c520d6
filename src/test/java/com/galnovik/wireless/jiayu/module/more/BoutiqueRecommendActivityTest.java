/*
 * Loads the recommended-apps page against the test server from ServerTest. It expects three advert
 * pages with a matching row of three indicator dots and eight app rows. Each row has a download
 * button that opens the app's file with ACTION_VIEW, and pulling the scroll view up appends two
 * more rows.
 */
package com.galnovik.wireless.jiayu.module.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoutiqueRecommendActivityTest extends ServerTest {

	@Test
	public void showsAdvertsAndAppsPagesUpAndOpensTheDownload() throws Exception {
		BoutiqueRecommendActivity activity = Robolectric.buildActivity(BoutiqueRecommendActivity.class).setup().get();
		LinearLayout apps = (LinearLayout) activity.findViewById(R.id.ll_suggest_container);
		// The rows appear only after the server replies, so their count is awaited rather than
		// asserted straight after setup.
		waitFor(() -> apps.getChildCount() == 8);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.appPic_viewpager)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.spot_container)).getChildCount());
		View row = apps.getChildAt(0);
		assertEquals("嘉鱼旅游", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertEquals("8650", ((TextView) row.findViewById(R.id.appsize)).getText().toString());

		row.findViewById(R.id.appdownload).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The double slash is part of the expected URL, which is the server base joined to the
		// app's address as the activity builds it.
		assertEquals(server.url() + "//Content/apps/jiayutour.apk", intent.getDataString());

		PullToRefreshScrollView pull = (PullToRefreshScrollView) activity.findViewById(R.id.suggest_refresh_scroll);
		// Pulling up loads the next page. Going from 8 to 10 rows shows that the new rows are
		// appended and do not replace the list.
		pullUp(pull);
		waitFor(() -> apps.getChildCount() == 10);
	}
}
