/*
 * Covers the single-list shopping screen: all goods, filtering by type cells, typed and button
 * search, opening a good, and pull-up after new goods are stored. Rows are built straight from the
 * adapter, where row 0 is a header, so n goods give a count of n + 1. When no visible change can
 * be waited for, settle advances the main looper and sleeps on the test thread in turns. This lets
 * background searches post their results before the count is asserted.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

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
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JYShoppingActivityTest extends ServerTest {
	private JYShoppingActivity activity;
	private ListView list;

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Reads foods_name from a freshly built row at adapter position, where 0 is the header and
	 * goods start at 1.
	 */
	private String rowName(int position) {
		return ((TextView) row(position).findViewById(R.id.foods_name)).getText().toString();
	}

	/** Waits for a list of n goods whose first row is named first. */
	private void waitForList(int n, String first) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == n + 1 && first.equals(rowName(1)));
	}

	/** Lets the queued searches run and their results reach the list. */
	private void settle() throws InterruptedException {
		// 25 rounds of 20 ms of looper time plus 20 ms of real sleep give about half a second of
		// each. They alternate so that work posted from other threads during a sleep runs on the
		// next idle.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void listsGoodsByTypeAndSearch() throws Exception {
		syncedDatabase();
		activity = Robolectric.buildActivity(JYShoppingActivity.class).setup().get();
		assertEquals("购物", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// All four goods are shown, with the corn first and priced at 10.0.
		waitForList(4, "嘉鱼甜玉米");
		assertEquals("¥ 10.0", ((TextView) row(1).findViewById(R.id.foods_price)).getText().toString());

		tapCell(activity, R.id.layout_type, "手工艺品");
		waitForList(1, "手工竹编果篮");
		// The specialty cell shows three goods, and the all cell brings back the full four.
		tapCell(activity, R.id.layout_type, "土特产");
		waitForList(3, "嘉鱼甜玉米");
		tapCell(activity, R.id.layout_type, "全部");
		waitForList(4, "嘉鱼甜玉米");

		tap(R.id.layout_search);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_inner_search).getVisibility());
		tap(R.id.iv_little_search);
		// With an empty box the button only raises this toast.
		assertEquals("查询内容不得为空！", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_search)).setText("风干");
		waitForList(1, "簰洲湾风干鱼");
		// By now the typed search has already narrowed the list, so the button search produces no
		// visible change to wait for, and settle is used instead.
		tap(R.id.iv_little_search);
		// 按钮搜索后输入框清空、收起，列表仍只有匹配的商品
		assertEquals("", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
		// After the button search the box is cleared and the normal header layout is shown again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_inner_normal).getVisibility());
		settle();
		// Still one good: clearing the box after the button search does not bring back the full
		// list.
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertEquals("簰洲湾风干鱼", rowName(1));

		row(1).performClick();
		Intent good = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShoppingDetailsActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("簰洲湾风干鱼", ((Good) good.getSerializableExtra("Goods")).getName());
	}

	@Test
	public void pullUpAddsOnlyNewGoods() throws Exception {
		LocalDB db = syncedDatabase();
		activity = Robolectric.buildActivity(JYShoppingActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
		waitForList(4, "嘉鱼甜玉米");
		// 未满的最后一页之后又有新商品
		db.updateShopping(new JSONArray("[{Id:'g9',Name:'新到特产',Rank:0,IsEnable:1}]"));
		// Four goods fill less than a page, so the pull-up queries again and appends only the new
		// good, giving 5 plus the header.
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() > 4 + 1);
		assertEquals(5 + 1, list.getAdapter().getCount());
		assertEquals("新到特产", rowName(5));
	}
}
