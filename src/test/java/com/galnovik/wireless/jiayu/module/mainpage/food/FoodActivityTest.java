/*
 * Tests the food screen, a pager holding a restaurant page and a food page, each with its own pull
 * list. open syncs the database, launches the screen and waits for the loading dialog to close.
 * pull picks a page by whether it holds the status tabs, and waitForRows polls until a list holds
 * exactly the given names in order after the header row. The tests cover the food page's tabs,
 * sorting, filters and search; pulling up for new foods; rebuilding after a configuration change;
 * and the restaurant page's paging, search, shop opening and dialing.
 */
package com.galnovik.wireless.jiayu.module.mainpage.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest extends ServerTest {
	/**
	 * Both fields are set by open; db is kept so a test can add rows after the screen has loaded.
	 */
	private FoodActivity activity;
	private LocalDB db;

	/** Opens the screen and waits until both pages have answered and the loading dialog has closed. */
	private void open() throws Exception {
		db = syncedDatabase();
		activity = Robolectric.buildActivity(FoodActivity.class).setup().get();
		// The dialog is captured right after setup, so the wait watches the one this screen
		// opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotNull(loading);
		waitFor(() -> !loading.isShowing());
	}

	/** The pull list of the restaurant page (food == false) or of the food page, the one with the status tabs. */
	private PullToRefreshListView pull(boolean food) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Compares whether the page holds the status1 tab with the flag: true chooses the page
			// that has it, false chooses the page without it.
			if ((page.findViewById(R.id.status1) != null) == food) {
				return (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
			}
		}
		// Also thrown when the pager has not yet created both page views.
		throw new AssertionError("no page");
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the list to show exactly these names (the text of nameId starts with each), in order. */
	private static void waitForRows(ListView list, int nameId, String... names) throws Exception {
		waitFor(() -> {
			// The adapter count includes the pull header, so three names need a count of 4.
			if (list.getAdapter().getCount() != names.length + 1) {
				return false;
			}
			for (int i = 0; i < names.length; i++) {
				// A prefix match lets callers leave out the shop name that some rows append in
				// parentheses.
				if (!text(row(list, i + 1), nameId).startsWith(names[i])) {
					return false;
				}
			}
			return true;
		});
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	private int color(int id) {
		// Expected colours are read from resources, so the assertions don't depend on their
		// values.
		return activity.getResources().getColor(id);
	}

	@Test
	public void foodPageSortsFiltersMarksAndSearches() throws Exception {
		open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		// The selected tab is drawn in the title colour: the restaurant tab first, then the food
		// tab after the tap.
		assertEquals(color(R.color.scenic_spot_title), ((TextView) activity.findViewById(R.id.tab_restaurant)).getCurrentTextColor());
		tap(R.id.tab_food);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(color(R.color.scenic_spot_title), ((TextView) activity.findViewById(R.id.tab_food)).getCurrentTextColor());

		ListView foods = pull(true).getRefreshableView();
		// Only some names carry the shop name in parentheses, so these full strings pin down which
		// rows show it.
		waitForRows(foods, R.id.foods_name, "清蒸长江鳊鱼(鱼岳湖鲜馆)", "珍湖莲藕排骨汤", "农家腊肉炒蒜苗", "簰洲湾鲜鱼火锅(官桥农家饭庄)");
		View famous = row(foods, 1);
		assertEquals(View.VISIBLE, famous.findViewById(R.id.image_famous).getVisibility());
		assertEquals("¥ 68.0", text(famous, R.id.foods_price));
		// Calendar.MONTH is zero-based, so adding 1 gives 1 for January. In April month is 4 and
		// the season text uses the title colour; in August it is grey.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		TextView season = (TextView) famous.findViewById(R.id.food_season);
		assertEquals(View.VISIBLE, season.getVisibility());
		assertEquals(month >= 3 && month <= 6 ? color(R.color.scenic_spot_title) : Color.parseColor("#a9a9a9"), season.getCurrentTextColor());
		View market = row(foods, 4);
		// This food has no fixed price, so it shows a market-price label. It is not marked famous,
		// and its season text uses the title colour whatever the month.
		assertEquals("时价", text(market, R.id.foods_price));
		assertEquals(View.GONE, market.findViewById(R.id.image_famous).getVisibility());
		assertEquals(color(R.color.scenic_spot_title), ((TextView) market.findViewById(R.id.food_season)).getCurrentTextColor());

		tap(R.id.status1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_status1).getVisibility());
		tap(R.id.status1_up);
		waitForRows(foods, R.id.foods_name, "簰洲湾鲜鱼火锅", "珍湖莲藕排骨汤", "农家腊肉炒蒜苗", "清蒸长江鳊鱼");
		tap(R.id.status1_down);
		// The down order is the exact reverse of the up order.
		waitForRows(foods, R.id.foods_name, "清蒸长江鳊鱼", "农家腊肉炒蒜苗", "珍湖莲藕排骨汤", "簰洲湾鲜鱼火锅");

		tap(R.id.status3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_status3).getVisibility());
		tapCell(activity, R.id.layout_status3, "官桥镇");
		// The area filter keeps the two foods of that town; choosing all restores the four in
		// default order.
		waitForRows(foods, R.id.foods_name, "农家腊肉炒蒜苗", "簰洲湾鲜鱼火锅");
		tapCell(activity, R.id.layout_status3, "全部");
		waitForRows(foods, R.id.foods_name, "清蒸长江鳊鱼", "农家腊肉炒蒜苗", "珍湖莲藕排骨汤", "簰洲湾鲜鱼火锅");

		tap(R.id.status4);
		tapCell(activity, R.id.layout_status4, "农家菜");
		waitForRows(foods, R.id.foods_name, "农家腊肉炒蒜苗");
		tapCell(activity, R.id.layout_status4, "全部");
		waitForRows(foods, R.id.foods_name, "清蒸长江鳊鱼", "珍湖莲藕排骨汤", "农家腊肉炒蒜苗", "簰洲湾鲜鱼火锅");

		tap(R.id.status5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_status5).getVisibility());
		tapCell(activity, R.id.layout_status5, "特色酒楼");
		// This type filter stays in effect: after the search is cancelled at the end, the list
		// again shows only these two foods.
		waitForRows(foods, R.id.foods_name, "清蒸长江鳊鱼", "珍湖莲藕排骨汤");

		tap(R.id.layout_search);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_inner_search).getVisibility());
		((EditText) activity.findViewById(R.id.et_search)).setText("莲藕");
		// Typing alone runs the search, with no button tap.
		waitForRows(foods, R.id.foods_name, "珍湖莲藕排骨汤");
		// The same text leaves the restaurant page at all 8 shops plus the header, so this search
		// narrows only the food page.
		assertEquals(8 + 1, pull(false).getRefreshableView().getAdapter().getCount());
		tap(R.id.tv_cancel);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tab).getVisibility());
		waitForRows(foods, R.id.foods_name, "清蒸长江鳊鱼", "珍湖莲藕排骨汤");
	}

	@Test
	public void foodPullUpAddsOnlyNewFoods() throws Exception {
		open();
		tap(R.id.tab_food);
		ListView foods = pull(true).getRefreshableView();
		waitFor(() -> foods.getAdapter().getCount() == 4 + 1);
		// 未满的最后一页之后又有新菜：上拉只添上新的
		db.updateFood(new JSONArray("[{Id:'f99',ShopId:'sh1',Name:'莲藕夹',Rank:0,IsEnable:1}]"));
		pullUp(pull(true));
		waitFor(() -> foods.getAdapter().getCount() > 4 + 1);
		// Exactly one row is added, taking the count from 4 + 1 to 5 + 1, so pulling up after a
		// short last page doesn't repeat existing foods.
		assertEquals(5 + 1, foods.getAdapter().getCount());
	}

	@Test
	public void turningTheDeviceRebuildsBothPages() throws Exception {
		syncedDatabase();
		ActivityController<FoodActivity> screen = Robolectric.buildActivity(FoodActivity.class).setup();
		// Waits for the first activity's load to finish before the screen is recreated.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		activity = screen.recreate().get();
		// After recreate the latest dialog belongs to the new activity, so it is fetched again
		// rather than reused.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		tap(R.id.layout_search);
		((EditText) activity.findViewById(R.id.et_search)).setText("饭庄");
		// A search on the rebuilt restaurant page shows its list is wired to the new views.
		waitForRows(pull(false).getRefreshableView(), R.id.restaurant_name, "官桥农家饭庄");
	}

	@Test
	public void restaurantPageListsSearchesPagesAndOpensShops() throws Exception {
		open();
		PullToRefreshListView pull = pull(false);
		ListView list = pull.getRefreshableView();
		waitForRows(list, R.id.restaurant_name, "鱼岳湖鲜馆", "官桥农家饭庄", "嘉鱼第一楼", "沿江大排档", "簰洲鱼府", "珍湖小厨", "老街土菜馆", "江滩烧烤");
		View first = row(list, 1);
		assertEquals("嘉鱼县鱼岳镇沿湖路8号", text(first, R.id.shop_address));
		assertEquals("0715-6000301", text(first, R.id.restaurant_phone));

		pullUp(pull);
		// The second page adds one shop, giving 9 rows plus the header, with the new shop in row
		// 9.
		waitFor(() -> list.getAdapter().getCount() == 9 + 1 && "新街面馆".equals(text(row(list, 9), R.id.restaurant_name)));
		pullUp(pull);
		// A further pull finds nothing more and only shows the end-of-list toast.
		waitFor(() -> activity.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast()));

		tap(R.id.layout_search);
		((EditText) activity.findViewById(R.id.et_search)).setText("饭庄");
		waitForRows(list, R.id.restaurant_name, "官桥农家饭庄");

		row(list, 1).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("官桥农家饭庄", ((Shop) shop.getSerializableExtra("Shop")).getName());
		// The call button inside the row dials the shop's number instead of opening the shop.
		row(list, 1).findViewById(R.id.restaurant_call).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0715-6000302", dial.getDataString());
	}
}
