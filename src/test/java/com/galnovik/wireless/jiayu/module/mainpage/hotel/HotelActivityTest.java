/*
 * Covers the hotel list: the first load, the price, grade, area and type filters, search by typing
 * and by button, dialing a hotel, and pulling up for a new one. The list field is taken from the
 * pull view after launch. Helpers read row positions from 1 because position 0 is the header, so
 * waitForList with n expects n + 1 adapter rows.
 */
package com.galnovik.wireless.jiayu.module.mainpage.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
public class HotelActivityTest extends ServerTest {
	private HotelActivity activity;
	private ListView list;

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	/** Waits for a list of n hotels whose first row is named first. */
	private void waitForList(int n, String first) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == n + 1 && first.equals(rowText(1, R.id.spot_name)));
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void listsFiltersByPriceGradeAreaAndTypeSearchesAndDials() throws Exception {
		LocalDB db = syncedDatabase();
		activity = Robolectric.buildActivity(HotelActivity.class).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForList(4, "山湖温泉度假酒店");
		// Row 1 shows the grade with a star suffix, along with the phone number.
		assertEquals("5星级", rowText(1, R.id.hotel_grade));
		assertEquals("0715-6000200", rowText(1, R.id.spot_call_number));

		tap(R.id.status5);
		// Each step below checks only the count and the first name; each price button leaves one
		// hotel.
		tap(R.id.status5_100);
		waitForList(1, "嘉鱼宾馆");
		tap(R.id.status5_400);
		waitForList(1, "山湖温泉度假酒店");
		tap(R.id.status2);
		tap(R.id.status2_4A);
		waitForList(1, "官桥田园山庄");
		tap(R.id.status3);
		tapCell(activity, R.id.layout_status3, "鱼岳镇");
		waitForList(2, "嘉鱼宾馆");
		tap(R.id.status4);
		tapCell(activity, R.id.layout_status4, "度假酒店");
		waitForList(2, "山湖温泉度假酒店");
		tapCell(activity, R.id.layout_status4, "全部");
		waitForList(4, "山湖温泉度假酒店");

		tap(R.id.layout_search);
		// Tapping search with an empty box shows a toast instead of searching.
		tap(R.id.iv_little_search);
		assertEquals("查询内容不得为空！", ShadowToast.getTextOfLatestToast());
		// 单引号输入时去掉，小搜索按钮也一样
		((EditText) activity.findViewById(R.id.et_search)).setText("快'捷");
		// Typing alone updates the list.
		waitForList(1, "鱼岳快捷酒店");
		tap(R.id.iv_little_search);
		// The button search shows a loading dialog, and the wait requires it to close with the
		// same single result.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing() && list.getAdapter().getCount() == 1 + 1 && "鱼岳快捷酒店".equals(rowText(1, R.id.spot_name)));

		row(1).findViewById(R.id.spot_call).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The row's call button dials that hotel's number.
		assertEquals("tel:0715-6000220", dial.getDataString());

		// 未满的最后一页之后又有新酒店：上拉只添上新的
		db.updateHotel(new JSONArray("[{Id:'h9',Name:'江滨快捷酒店',Rank:0,IsEnable:1}]"));
		pullUp((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list));
		waitFor(() -> list.getAdapter().getCount() > 1 + 1);
		// The new hotel's name contains the searched text, so it is added: the count goes from 1 +
		// 1 to 2 + 1.
		assertEquals(2 + 1, list.getAdapter().getCount());
	}
}
