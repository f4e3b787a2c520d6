/*
 * Tests the news list NewsListActivity. Its static mDatArrayList holds the loaded items, which the
 * PullToRefreshListView shows behind a header row. The tests cover the first page of 8, paging by
 * pull-up until the server has no more, reloading by pull-down, the cached page shown while the
 * server is stopped, and opening an item in NewsDetailActivity's web view.
 */
package com.galnovik.wireless.jiayu.module.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.module.hotspot.NewsDetailActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest extends ServerTest {

	private static String text(View row, int id) {
		// Returns a row's text. The id must name a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPageOneThenPagesUpToTheEndAndReloadsOnPullDown() throws Exception {
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> NewsListActivity.mDatArrayList.size() == 8);
		assertEquals("资讯", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		// Position 1 is the first item, because position 0 is the header row.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("嘉鱼县获评湖北省旅游强县", text(first, R.id.news_title));
		assertEquals(NewsListActivity.mDatArrayList.get(0).getDigest(), text(first, R.id.news_digest));
		// The time field shows the stored timestamp string as it is, unformatted.
		assertEquals("2014-11-02T09:15:00", text(first, R.id.news_time));

		pullUp(pull);
		// One pull-up adds 4 items, from 8 to 12. The next pull-up finds nothing more, toasts that
		// the end was reached, and keeps 12.
		waitFor(() -> NewsListActivity.mDatArrayList.size() == 12);

		pullUp(pull);
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, NewsListActivity.mDatArrayList.size());

		pullDown(pull);
		// Pull-down reloads only the first page, so the list drops back from 12 to 8.
		waitFor(() -> NewsListActivity.mDatArrayList.size() == 8);
	}

	@Test
	public void showsTheCachedPageAndToastsWhenTheServerIsDown() throws Exception {
		KApplication.s_preferences.setNewsOld("{\"Result\":[{\"Title\":\"缓存的资讯\"}]}");
		server.stop();
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		// Checked with no wait: the cached page is applied during setup, and the failed request
		// afterwards must not clear it.
		assertEquals(1, NewsListActivity.mDatArrayList.size());
		assertEquals("缓存的资讯", NewsListActivity.mDatArrayList.get(0).getTitle());
		waitFor(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, NewsListActivity.mDatArrayList.size());
	}

	@Test
	public void tappingAnItemOpensItsPage() throws Exception {
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> NewsListActivity.mDatArrayList.size() == 8);
		// List position 2 is index 1 in mDatArrayList because of the header row. The intent must
		// carry that item's title.
		list.performItemClick(null, 2, 2);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(NewsListActivity.mDatArrayList.get(1).getTitle(), intent.getStringExtra("title"));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		assertEquals(intent.getStringExtra("title"), ((TextView) detail.findViewById(R.id.NavigateTitle)).getText().toString());
		WebView web = (WebView) detail.findViewById(R.id.wv_news_detail);
		// The detail page loads the item's Details string into the web view through
		// loadDataWithBaseURL.
		assertEquals(NewsListActivity.mDatArrayList.get(1).getDetails(), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
