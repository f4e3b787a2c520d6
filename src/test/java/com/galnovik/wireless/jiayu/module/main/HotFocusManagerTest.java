/*
 * Drives the HotFocusManager topic screen under Robolectric against the server from ServerTest. It
 * checks both the static HotFocusManager.mDataMap, which holds one topic list per tab (tabs 0 and
 * 1), and each tab's PullToRefreshListView. The tests cover the cached page shown when the server
 * is down, paging by pull-up and reloading by pull-down, and replies that arrive while another tab
 * is shown. They also post a topic with a camera picture through NewTopicActivity. The tab helper
 * ties a pager child to a tab by matching that child's adapter against the tab's data in mDataMap.
 */
package com.galnovik.wireless.jiayu.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.module.hotspot.NewTopicActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HotFocusManagerTest extends ServerTest {

	/** The list showing tab i's topics. */
	private static PullToRefreshListView tab(HotFocusManager activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.hot_viewpager);
		// Only the pager's attached children are searched, so a tab is found only while the pager
		// has its page laid out.
		for (int c = 0; c < pager.getChildCount(); c++) {
			PullToRefreshListView pull = (PullToRefreshListView) pager.getChildAt(c);
			ListAdapter adapter = pull.getRefreshableView().getAdapter();
			// Adapter position 1 is compared by identity with the tab's first topic, because
			// position 0 is a header row; the tests also expect getCount to be data size plus one.
			// This ties each child to its tab whatever order the pager keeps its children in. The
			// tab's list must hold at least one item, or get(0) throws.
			if (adapter != null && adapter.getItem(1) == HotFocusManager.mDataMap.get(i).get(0)) {
				return pull;
			}
		}
		// Reached when no attached child shows the tab's first topic at position 1, for example
		// when that tab has not loaded yet.
		throw new AssertionError("no list for tab " + i);
	}

	@Test
	public void showsTheCachedPageThenBothTabsAndPagesUpAndDown() throws Exception {
		// Seeds the cached first page with one topic, then stops the server so the activity can
		// only show the cache.
		KApplication.s_preferences.setHotOld("{\"Result\":[{\"Details\":\"缓存的话题\"}]}");
		server.stop();
		Robolectric.buildActivity(HotFocusManager.class).setup();
		// Asserted with no wait: the cached topic is in mDataMap right after setup, while the
		// failed request only shows up later as a toast.
		assertEquals("缓存的话题", HotFocusManager.mDataMap.get(0).get(0).getDetails());
		waitFor(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh activity after the restart loads the live first page. The waits then expect 8
		// topics, 10 after one pull-up, and 8 again after a pull-down, so a pull-down replaces the
		// list rather than appending to it.
		startServer();
		HotFocusManager activity = Robolectric.buildActivity(HotFocusManager.class).setup().get();
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 8);
		PullToRefreshListView pull = tab(activity, 0);
		ListView listView = pull.getRefreshableView();
		// Position 1 is the first topic, because position 0 is the header row.
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("在县城特产店买了藕粉和莲子送亲戚，包装也好看。", ((TextView) row.findViewById(R.id.content_text)).getText().toString());

		pullUp(pull);
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 10);
		pullDown(pull);
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 8);

		activity.findViewById(R.id.hot_question).performClick();
		// Idling the main looper runs the tab switch posted by the click before waiting for tab
		// 1's 3 topics. With tab 1 shown, the right navigation button must be hidden.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> HotFocusManager.mDataMap.get(1).size() == 3);
		assertEquals(View.GONE, activity.findViewById(R.id.Navigateright).getVisibility());
	}

	@Test
	public void aFirstPageAnsweredAfterTheTabSwitchFillsItsOwnTab() throws Exception {
		HotFocusManager activity = Robolectric.buildActivity(HotFocusManager.class).setup().get();
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 8);
		((ViewPager) activity.findViewById(R.id.hot_viewpager)).setCurrentItem(1);
		waitFor(() -> HotFocusManager.mDataMap.get(1).size() == 3);

		// tab 0's first page arrives late, shorter than before
		JSONObject late = new JSONObject("{\"Result\":[{\"Details\":\"迟到的话题\"}]}");
		// Feeds the first-page callback a one-topic reply for tab 0's page URL while tab 1 is
		// current. The assertions expect it to replace tab 0's 8 topics, not touch tab 1.
		activity.firstInitHotFocusData(UrlSource.getTopicListUrl(3, 8, 1), late, null);
		ListView tab0 = tab(activity, 0).getRefreshableView();
		assertEquals(1, HotFocusManager.mDataMap.get(0).size());
		// Header row plus 1 topic gives a count of 2, which shows that tab 0's adapter was
		// refreshed with the shorter list.
		assertEquals(HotFocusManager.mDataMap.get(0).size() + 1, tab0.getCount());
	}

	@Test
	public void aPullAnsweredAfterTheTabSwitchFillsAndClosesItsOwnTab() throws Exception {
		HotFocusManager activity = Robolectric.buildActivity(HotFocusManager.class).setup().get();
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 8);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.hot_viewpager);
		pager.setCurrentItem(1);
		waitFor(() -> HotFocusManager.mDataMap.get(1).size() == 3);
		pager.setCurrentItem(0);
		PullToRefreshListView pull = tab(activity, 0);

		// the answers to tab 0's pulls arrive while tab 1 is shown
		pullUp(pull);
		// Each pull starts on tab 0 and the pager moves to tab 1 at once, so the reply arrives
		// while tab 1 is shown. Tab 0 must still grow to 10 and then reset to 8, while tab 1 keeps
		// its 3 topics.
		pager.setCurrentItem(1);
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 10);
		pager.setCurrentItem(0);
		pullDown(pull);
		pager.setCurrentItem(1);
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 8);
		assertEquals(3, HotFocusManager.mDataMap.get(1).size());
		// Children 0 and 2 of the pull view are taken as the header and footer refresh rows. Both
		// spinners being gone shows that each pull was closed on tab 0's own list.
		assertEquals(View.GONE, pull.getChildAt(0).findViewById(R.id.pull_to_refresh_progress).getVisibility());
		assertEquals(View.GONE, pull.getChildAt(2).findViewById(R.id.pull_to_refresh_progress).getVisibility());
	}

	@Test
	public void postsATopicWithAPictureThatComesFirstInTheList() throws Exception {
		// Marks a user as logged in before the activity starts, so the right navigation button is
		// the post button and opens NewTopicActivity for a result.
		KApplication.s_preferences.setUserAccount("13800000000");
		KApplication.s_preferences.setUserName("游客小王");
		KApplication.s_preferences.setUserloginState(true);
		HotFocusManager activity = Robolectric.buildActivity(HotFocusManager.class).setup().get();
		waitFor(() -> HotFocusManager.mDataMap.get(0).size() == 8);
		assertEquals("发布", ((TextView) activity.findViewById(R.id.Navigateright)).getText().toString());
		activity.findViewById(R.id.Navigateright).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NewTopicActivity.class.getName(), intent.getComponent().getClassName());

		NewTopicActivity post = Robolectric.buildActivity(NewTopicActivity.class, intent).setup().get();
		// Counts the server's stored topics so that both the refused post and the accepted post
		// are checked on the server, not only in the UI.
		int before = server.data().all("Topic").size();
		post.findViewById(R.id.Navigaterighttext).performClick();
		// Submitting with no text is refused: a prompt toast and no new Topic row.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.data().all("Topic").size());

		post.findViewById(R.id.post_camera).performClick();
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 64x48 bitmap goes back in the "data" extra, the form the image-capture thumbnail
		// takes. Receiving it must make the picture preview visible.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shadowOf(post).receiveResult(camera, NewTopicActivity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(View.VISIBLE, post.findViewById(R.id.post_picture).getVisibility());
		((EditText) post.findViewById(R.id.contentEdit)).setText("簰洲湾的油菜花开了");
		post.findViewById(R.id.Navigaterighttext).performClick();
		waitFor(post::isFinishing);
		// The posting screen must finish with result code 457 exactly.
		assertEquals(457, shadowOf(post).getResultCode());
		// The new topic is the first element of tab 0's list, so posting puts it at the front. It
		// must also carry a non-empty picture URL.
		assertEquals("簰洲湾的油菜花开了", HotFocusManager.mDataMap.get(0).getFirst().getDetails());
		assertFalse(HotFocusManager.mDataMap.get(0).getFirst().getContentPicUrl().isEmpty());
		assertEquals(before + 1, server.data().all("Topic").size());
	}
}
