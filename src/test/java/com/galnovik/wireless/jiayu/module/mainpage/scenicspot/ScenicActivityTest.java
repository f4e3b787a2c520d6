/*
 * Exercises the scenic area list: first page, pull-up paging, the grade, town and type filters,
 * sort order and the search box. Rows are read through the adapter, where position 0 is a header,
 * so n areas give a count of n + 1 and the first area is row 1. A filter is chosen by tapping a
 * status tab and then a button or cell in its panel. Every result is awaited, because the list
 * refills after the tap.
 */
package com.galnovik.wireless.jiayu.module.mainpage.scenicspot;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScenicActivityTest extends ServerTest {
	private ScenicActivity activity;
	private ListView list;

	private String rowText(int position, int id) {
		// A null convertView builds the row off screen, so no scrolling is needed to read any
		// position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for a list of n areas whose first row is named first. */
	private void waitForList(int n, String first) throws Exception {
		// One header plus n areas, with the first area at adapter position 1.
		waitFor(() -> list.getAdapter().getCount() == n + 1 && first.equals(rowText(1, R.id.scenic_name)));
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void listsFiltersSortsSearchesAndPages() throws Exception {
		LocalDB db = syncedDatabase();
		activity = Robolectric.buildActivity(ScenicActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
		waitForList(8, "官桥八组田野生态旅游区");
		assertEquals("5A", rowText(1, R.id.scenic_grade));
		assertEquals("嘉鱼县官桥镇官桥村八组", rowText(1, R.id.scenic_address));

		pullUp(pull);
		// Ten areas in all: a first page of 8 and a second, partial page of 2.
		waitFor(() -> list.getAdapter().getCount() == 10 + 1);
		pullUp(pull);
		waitFor(() -> activity.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast()));
		// 未满的最后一页之后又有新景区：上拉只添上新的
		db.updateScenic(new JSONArray("[{Id:'s99',Name:'新景区',Star:4,Rank:0,IsEnable:1}]"));
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() > 10 + 1);
		// The new area makes 11. A rise of exactly one shows that the two rows of the partial page
		// were not added again.
		assertEquals(11 + 1, list.getAdapter().getCount());

		tap(R.id.status2);
		tap(R.id.status2_5A);
		waitForList(1, "官桥八组田野生态旅游区");
		tap(R.id.status3);
		tapCell(activity, R.id.layout_status3, "簰洲湾镇");
		waitForList(1, "簰洲湾湿地公园");
		tap(R.id.status4);
		tapCell(activity, R.id.layout_status4, "人文古迹");
		waitForList(1, "二乔公园");
		tap(R.id.status1);
		tap(R.id.status1_up);
		// The up button puts a 3A area first, and status1_down restores the order with the 5A area
		// first.
		waitFor(() -> list.getAdapter().getCount() == 8 + 1 && "3A".equals(rowText(1, R.id.scenic_grade)));
		tap(R.id.status1_down);
		waitForList(8, "官桥八组田野生态旅游区");

		tap(R.id.layout_search);
		tap(R.id.iv_little_search);
		// An empty query only raises this toast; the list is left as it was.
		assertEquals("查询内容不得为空！", ShadowToast.getTextOfLatestToast());
		// 单引号输入时去掉，小搜索按钮也一样
		((EditText) activity.findViewById(R.id.et_search)).setText("湿'地");
		// Typing alone refreshes the list, before the small search button is pressed.
		waitForList(1, "簰洲湾湿地公园");
		tap(R.id.iv_little_search);
		// The dialog is captured right after the tap, so the wait follows the loading dialog of
		// this search and not one shown later.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing() && list.getAdapter().getCount() == 1 + 1 && "簰洲湾湿地公园".equals(rowText(1, R.id.scenic_name)));
	}
}
