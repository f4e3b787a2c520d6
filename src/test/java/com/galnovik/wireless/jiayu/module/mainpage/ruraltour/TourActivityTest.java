/*
 * Drives the rural tour screen, whose status tabs swap the adapter of one pull-to-refresh list
 * between several kinds of place. open builds the activity over the synced database before every
 * test. The helpers read rows from the current adapter and step past the list's header views. Tab
 * switches, paging and search are confirmed by waiting until the adapter count, the first row's
 * text and the loading dialog agree, since rows arrive after the tap returns. The second test
 * clicks rows on screen and checks the detail page each tab opens and the extras it gets.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.SceneSpot;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicspotActivity;
import com.galnovik.wireless.jiayu.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TourActivityTest extends ServerTest {
	private TourActivity activity;
	private PullToRefreshListView pull;
	private ListView list;
	/**
	 * Held so a test can add records to the same database the activity reads, then check that a
	 * pull-up shows them.
	 */
	private LocalDB db;

	@Before
	public void open() throws Exception {
		db = syncedDatabase();
		activity = Robolectric.buildActivity(TourActivity.class).setup().get();
		pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
	}

	/** The row on screen at position (after the list's header) */
	private View row(int position) {
		// Runs pending main-looper work first, so the list has laid out its children before one is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only attached children, so the adapter position is shifted by the
		// header count and by the first visible position. With one header and nothing scrolled,
		// position 1 is child 1 + 1 - 0 = 2.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private String rowText(int position, int id) {
		// 换板块时旧适配器的行没有这个id
		TextView text = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list).findViewById(id);
		// Returning null instead of throwing lets the wait conditions below evaluate to false
		// until the new tab's adapter is in place.
		return text == null ? null : text.getText().toString();
	}

	/** Waits for n rows, the first showing first in view id, and the loading dialog gone. */
	private void waitForRows(int n, int id, String first) throws Exception {
		// The count includes header views, so n data rows means n plus the header count. The
		// condition calls getLatestDialog().isShowing(), so it needs the activity to have shown at
		// least one dialog by then.
		waitFor(() -> list.getAdapter().getCount() == n + list.getHeaderViewsCount()
				&& first.equals(rowText(0, id)) && !ShadowDialog.getLatestDialog().isShowing());
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void tabsListSearchAndPage() throws Exception {
		assertEquals("乡村旅游", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		waitForRows(1, R.id.spot_name, "田野农庄");
		// Each tab uses its own row layout, which is why the id waited on changes from tab to tab.
		tap(R.id.status3);
		waitForRows(2, R.id.foods_name, "嘉鱼甜玉米");
		assertEquals("¥ 10.0", rowText(0, R.id.foods_price));
		tap(R.id.status4);
		waitForRows(1, R.id.item_title, "官桥舞龙");
		assertEquals("地点：嘉鱼县官桥镇官桥村文化广场", rowText(0, R.id.spot_address));
		tap(R.id.status5);
		waitForRows(1, R.id.hotel_name, "官桥农家饭庄");
		assertEquals("人均40元", rowText(0, R.id.hotel_price));
		tap(R.id.status6);
		waitForRows(1, R.id.item_title, "官桥乡村旅游集散中心");
		assertEquals("电话：0715-6000402", rowText(0, R.id.spot_call_number));

		// 采摘信息九条：一页八条，上拉加载第九条，再上拉到底
		tap(R.id.status2);
		waitForRows(8, R.id.pickinfo_name, "官桥生态采摘园");
		assertEquals("价格：20-50元/斤", rowText(0, R.id.pickitem_price));
		assertEquals("采摘时间：08:00-17:00", rowText(0, R.id.pickitem_time));
		pullUp(pull);
		waitForRows(9, R.id.pickinfo_name, "官桥生态采摘园");
		pullUp(pull);
		waitFor(() -> activity.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast()));
		// The empty pull-up leaves the count at 9 plus headers, so nothing is appended when the
		// toast is shown.
		assertEquals(9 + list.getHeaderViewsCount(), list.getAdapter().getCount());
		// 未满的最后一页之后又有新的采摘信息：上拉只添上新的
		db.updatePickInfo(new JSONArray("[{Id:'pk99',Name:'新采摘园',Rank:0,IsEnable:1}]"));
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() > 9 + list.getHeaderViewsCount());
		// Exactly one row is added, from 9 to 10, so the nine already shown are not appended a
		// second time.
		assertEquals(10 + list.getHeaderViewsCount(), list.getAdapter().getCount());

		// 搜索只查当前板块
		tap(R.id.layout_search);
		((EditText) activity.findViewById(R.id.et_search)).setText("葡萄");
		// Typing into et_search is enough to refresh the list; no search button is pressed.
		waitForRows(1, R.id.pickinfo_name, "官桥葡萄园");
		tap(R.id.status1);
		// With the search text still present, the first tab shows no data rows at all, only
		// headers.
		waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() && !ShadowDialog.getLatestDialog().isShowing());
		// Cancelling the search brings back the unfiltered first tab with its single spot.
		tap(R.id.tv_cancel);
		waitForRows(1, R.id.spot_name, "田野农庄");
	}

	@Test
	public void rowsOpenSpotSpecialtyAndFarmStay() throws Exception {
		waitForRows(1, R.id.spot_name, "田野农庄");
		// Clicks the child actually attached to the list, not a separately built getView copy.
		row(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicspotActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("田野农庄", ((SceneSpot) intent.getSerializableExtra("Spot")).getName());

		tap(R.id.status3);
		waitForRows(2, R.id.foods_name, "嘉鱼甜玉米");
		// Position 1 on the specialty tab is the second good, the handicraft basket that the
		// assertion below names.
		row(1).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShoppingDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("手工竹编果篮", ((Good) intent.getSerializableExtra("Goods")).getName());
		// The defaults of 0 in getIntExtra make a missing type or intoType extra fail the check.
		assertEquals(1, intent.getIntExtra("type", 0));

		tap(R.id.status5);
		waitForRows(1, R.id.hotel_name, "官桥农家饭庄");
		row(0).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("官桥农家饭庄", ((Shop) intent.getSerializableExtra("Shop")).getName());
		assertEquals(1, intent.getIntExtra("type", 0));
		assertEquals(1, intent.getIntExtra("intoType", 0));
	}
}
