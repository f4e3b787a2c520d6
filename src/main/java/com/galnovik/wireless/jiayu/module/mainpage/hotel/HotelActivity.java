/*
 * Shows a filterable, paged list of hotels read through mDB and lets the user narrow it by sort
 * order, star grade, district, hotel type, price or a typed keyword. onCreate builds the title
 * bar, then a background thread loads the type and district lists and posts message 2, after which
 * the main thread builds both grids, wires tabs and list, and runs the first search. Searches read
 * the shared filter fields on a single-thread executor and post rows back as message 1, which
 * replaces the list. Pull-up posts message 0 to append the next page. Choosing one filter clears
 * the others, while key survives.
 */
package com.galnovik.wireless.jiayu.module.mainpage.hotel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.District;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.Type;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.util.DeviceInfo;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HotelActivity extends BaseActivity implements View.OnClickListener {

	private MyQuery mQuery;
	private ImageLoader mHotelLoader;

	private LinearLayout layoutStatusType;// 分类布局
	private LinearLayout layoutStatusArea;// 地址布局

	private PullToRefreshListView mListView;
	private ListViewAdapter mListViewAdapter;

	// 输入框+取消
	private EditText editText;// 搜索词汇输入框
	private TextView tvCancel;// 取消按钮

	/**
	 * Which filter tab is current: -1 before any tab is tapped, then 0 sort, 1 grade, 2 area, 3
	 * type, 4 price. These differ from the group numbers passed to init, where area is 3 and type
	 * is 4.
	 */
	private int currentIndex = -1;
	private int statusSortIndex = 0;// 排序索引
	private int statusGradeIndex = 0;// 星级索引
	private int statusTypeIndex = 0;// 类型索引
	private int statusAreaIndex = 0;// 区域索引
	private int statusPriceIndex = 0;// 价格索引
	/**
	 * Whether each tab's panel is open; each flag is read only when its tab is tapped again while
	 * it is already current, to toggle the panel.
	 */
	private boolean isOpenedSort = false;
	private boolean isOpenedGrade = false;
	private boolean isOpenedType = false;
	private boolean isOpenedArea = false;
	private boolean isOpenedPrice = false;

	/**
	 * Filter values passed to searchHotels; an empty string or a price of 0 means no filter on
	 * that field, and order 0 is the recommended order.
	 */
	private String star = "";
	private String type = "";
	private String district = "";
	private String key = "";
	private double price = 0;
	private int order = 0;
	/**
	 * Page passed by SearchRunnable; every set*Status call resets it to 1 and nothing else changes
	 * it, so a filtered search always fetches the first page while upToMore computes its own page.
	 */
	private int page = 1;

	/**
	 * Backing list shared by reference with ListViewAdapter, so the handler clears and refills it
	 * in place rather than assigning a new list.
	 */
	private ArrayList<Hotel> dataList = new ArrayList<Hotel>();
	private ArrayList<Type> typeList = new ArrayList<Type>();
	private ArrayList<District> areasList = new ArrayList<District>();

	/**
	 * One worker thread, so queued searches run one at a time in submission order and their
	 * results are posted in that order.
	 */
	private ExecutorService es = Executors.newSingleThreadExecutor();
	private ProgressDialog dialog = null;
	/**
	 * A single runnable reused for every search; it reads the filter fields when it runs, not when
	 * it is queued.
	 */
	private SearchRunnable mSearchRunnable = new SearchRunnable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hotel);
		mQuery = new MyQuery(this);
		mHotelLoader = new ImageLoader(mQuery);
		dialog = makeProgressDialog();

		initTitle();

		// The type and district lists are loaded off the main thread; message 2 then does the view
		// work on the main thread once both lists are assigned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				typeList = mDB.getTypes("酒店");
				areasList = mDB.getDistricts();
				mHandler.obtainMessage(2).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Focus moves to the search box before hiding the keyboard against its window token, so
		// the keyboard does not stay up while the activity is paused.
		editText.requestFocus();
		hideSoftInput(editText);
	}

	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("酒店");
		mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);

		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);

		editText = (EditText) findViewById(R.id.et_search);
		editText.addTextChangedListener(mTextWatcher);
		editText.setOnKeyListener(mOnKeyListener);
		mQ.id(R.id.iv_little_search).clicked(this);

		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);

		mQ.id(R.id.status5).visibility(View.VISIBLE);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, including clearing the box, updates key and queues a search without
			// showing the progress dialog. Single quotes are stripped so they never reach
			// searchHotels.
			key = editText.getText().toString();
			if (key.contains("'")) {
				key = key.replace("'", "");
			}
			es.execute(mSearchRunnable);
		}

	};

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter only hides the keyboard; returning false lets the key event continue to the
			// view's default handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return false;
		}

	};

	class SearchRunnable implements Runnable {

		@Override
		public void run() {
			synchronized (this) {
				ArrayList<Hotel> mList = mDB.searchHotels(star, type,
						district, key, price, order, page);
				// The result may be null; message 1 then keeps the current rows but still
				// dismisses the dialog.
				mHandler.obtainMessage(1, mList).sendToTarget();
			}
		}
	};

	private void searchAreaAndType() {
		typeList = mDB.getTypes("酒店");
		areasList = mDB.getDistricts();

		initAreaView(areasList);
		initTypeView(typeList);
		initStatus();
	}

	/**
	 * Created on the main thread with the activity, so every case runs on the main thread and may
	 * touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 comes from pull-up after a 1000 ms delay; upToMore queries mDB on this
			// thread.
			case 0:
				upToMore();
				break;
			case 1:
				// A null result leaves the current rows in place; otherwise the new rows replace
				// the old ones and the list scrolls back to the first row. The dialog is dismissed
				// either way, whether or not doSearch showed it.
				if (msg.obj != null) {
					dataList.clear();
					dataList.addAll((ArrayList<Hotel>) msg.obj);
					mListViewAdapter.notifyDataSetChanged();
					mListView.getRefreshableView().setSelection(0);
				}
				dialog.dismiss();
				break;
			// Runs once after the background load: the grids are built first because setAreaStatus
			// and setTypeStatus later read their children, and initStatus creates mListView and
			// the adapter that message 1 needs before the first search is queued.
			case 2:
				initAreaView(areasList);
				initTypeView(typeList);
				initStatus();
				doSearch();
				break;
			}
		}
	};

	// 区域—列表
	@SuppressWarnings("deprecation")
	private void initAreaView(ArrayList<District> names) {
		// Lays out the districts as rows of four equal-width cells; cell 0 is 全部 and cell k for k
		// ≥ 1 shows names.get(k - 1), the order setAreaStatus and the click handler both depend
		// on. A null list leaves the container empty.
		layoutStatusArea = (LinearLayout) findViewById(R.id.layout_status3);
		if (names != null) {
			// count adds the 全部 cell, and row is the ceiling of count / 4; with 6 districts, count
			// is 7, 7 % 4 is 3, so row is 7 / 4 + 1 = 2 and the last cell stays blank.
			int count = names.size() + 1;
			int row = 0;
			if (count % 4 == 0) {
				row = (int) Math.floor(count / 4);
			} else {
				row = (int) Math.floor(count / 4) + 1;
			}

			for (int i = 0; i < row; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int j = 0; j < 4; j++) {
					TextView areaTextView = new TextView(this);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							0, (int) getResources().getDimension(
									R.dimen.scenic_spot_height), 1);
					// Each cell leaves a 1-pixel gap below and, except in the last column, to its
					// right, so the container behind shows through as grid lines.
					if (j == 3) {
						textParams.setMargins(0, 0, 0, 1);
					} else {
						textParams.setMargins(0, 0, 1, 1);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					areaTextView.setLayoutParams(textParams);
					if (i * 4 + j < count) {
						if (i == 0 && j == 0) {
							areaTextView.setText("全部");
						} else {
							areaTextView.setText(names.get(i * 4 + j - 1)
									.getName());
						}
						areaTextView.setOnClickListener(this);
					} else {
						// Padding cells get empty text and no listener, so they never reach the
						// click handler's name matching.
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
				}
				layoutStatusArea.addView(rowAreaLayout);
			}

		}
	}

	// 类型—列表
	@SuppressWarnings("deprecation")
	private void initTypeView(ArrayList<Type> names) {
		// Same grid as initAreaView, built from the type list; setTypeStatus maps cell k ≥ 1 back
		// to typeList.get(k - 1).
		layoutStatusType = (LinearLayout) findViewById(R.id.layout_status4);
		if (names != null) {
			int count = names.size() + 1;
			int row = 0;
			if (count % 4 == 0) {
				row = (int) Math.floor(count / 4);
			} else {
				row = (int) Math.floor(count / 4) + 1;
			}

			for (int i = 0; i < row; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int j = 0; j < 4; j++) {
					TextView areaTextView = new TextView(this);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							0, (int) getResources().getDimension(
									R.dimen.scenic_spot_height), 1);
					if (j == 3) {
						textParams.setMargins(0, 0, 0, 1);
					} else {
						textParams.setMargins(0, 0, 1, 1);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					areaTextView.setLayoutParams(textParams);
					if (i * 4 + j < count) {
						if (i == 0 && j == 0) {
							areaTextView.setText("全部");
						} else {
							areaTextView.setText(names.get(i * 4 + j - 1)
									.getName());
						}
						areaTextView.setOnClickListener(this);
					} else {
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
				}
				layoutStatusType.addView(rowAreaLayout);
			}

		}
	}

	private void upToMore() {
		// Appends the next page assuming eight rows per page: the page is dataList.size() / 8 + 1
		// and the part of it already shown is dataList.size() % 8. With 13 rows shown, page 2 is
		// requested and its first 5 rows are skipped; with 16 rows, page 3 is requested and
		// nothing is skipped. The filters are the same fields the last search used.
		ArrayList<Hotel> loadList = new ArrayList<Hotel>();
		loadList = mDB.searchHotels(star, type, district, key, price, order,
				dataList.size() / 8 + 1);

		int ignoreIndex = dataList.size() % 8;
		// No result, or one whose size equals the remainder, is taken as the end and shows the
		// toast instead. For example, page 3 returning 0 rows, or page 2 returning 5 rows when 13
		// are shown.
		if (loadList != null && ignoreIndex != loadList.size()) {
			// Only the rows past those already held are new.
			dataList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Called once from message 2: sets the sort labels, creates the list and its adapter over
	 * dataList, applies the initial tab state and makes this activity the listener for every tab
	 * and panel option.
	 */
	private void initStatus() {
		mQ.id(R.id.status1_tuijian).text("推荐");
		mQ.id(R.id.status1_up).text("星级升序");
		mQ.id(R.id.status1_down).text("星级降序");

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up from the end triggers a refresh, so onPullDownToRefresh is left empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The load is deferred by one second through message 0; upToMore ends the refresh
				// whether or not rows were added.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListViewAdapter = new ListViewAdapter(this, dataList);
		mListView.getRefreshableView().setAdapter(mListViewAdapter);

		// With currentIndex still -1 this takes the sort case and, through setSortStatus, the
		// recommended order, without opening any panel.
		setStatusView();

		// 星级
		mQ.id(R.id.status2_5A).text("5星级");
		mQ.id(R.id.status2_4A).text("4星级");
		mQ.id(R.id.status2_3A).text("3星级");
		mQ.id(R.id.status2_2A).text("2星级");

		mQ.id(R.id.status1).clicked(this);
		mQ.id(R.id.status2).clicked(this);
		mQ.id(R.id.status3).clicked(this);
		mQ.id(R.id.status4).clicked(this);
		mQ.id(R.id.status5).clicked(this);

		mQ.id(R.id.status2_all).clicked(this);
		mQ.id(R.id.status2_5A).clicked(this);
		mQ.id(R.id.status2_4A).clicked(this);
		mQ.id(R.id.status2_3A).clicked(this);
		mQ.id(R.id.status2_2A).clicked(this);
		mQ.id(R.id.status1_tuijian).clicked(this);
		mQ.id(R.id.status1_up).clicked(this);
		mQ.id(R.id.status1_down).clicked(this);

		mQ.id(R.id.status5_all).clicked(this);
		mQ.id(R.id.status5_100).clicked(this);
		mQ.id(R.id.status5_200).clicked(this);
		mQ.id(R.id.status5_300).clicked(this);
		mQ.id(R.id.status5_400).clicked(this);
	}

	/**
	 * Clears every filter and selection index except those of the given group (1 sort, 2 grade, 3
	 * area, 4 type, 5 price), which makes the filters mutually exclusive; key is left alone.
	 * Example: choosing 4星 and then switching to the price tab calls init(5), so star becomes ""
	 * and statusGradeIndex 0, and the grade tab later reopens on its first option.
	 */
	private void init(int group) {
		switch (group) {
		case 1:
			// 排序
			star = "";
			type = "";
			district = "";
			price = 0;
			statusGradeIndex = 0;
			statusTypeIndex = 0;
			statusAreaIndex = 0;
			statusPriceIndex = 0;
			break;
		case 2:
			// 星级
			type = "";
			district = "";
			order = 0;
			price = 0;
			statusSortIndex = 0;
			statusTypeIndex = 0;
			statusAreaIndex = 0;
			statusPriceIndex = 0;
			break;
		case 3:
			// 区域
			star = "";
			type = "";
			order = 0;
			price = 0;
			statusSortIndex = 0;
			statusGradeIndex = 0;
			statusTypeIndex = 0;
			statusPriceIndex = 0;
			break;
		case 4:
			// 类型
			star = "";
			district = "";
			order = 0;
			price = 0;
			statusSortIndex = 0;
			statusGradeIndex = 0;
			statusAreaIndex = 0;
			statusPriceIndex = 0;
			break;
		case 5:
			// 价格
			star = "";
			type = "";
			district = "";
			order = 0;
			statusSortIndex = 0;
			statusGradeIndex = 0;
			statusTypeIndex = 0;
			statusAreaIndex = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all five tabs and panels, then acts only on currentIndex: the matching set*Status
	 * reapplies that tab's saved selection and, through init, clears the other filters. Case -1 is
	 * the start state, where the sort panel stays hidden.
	 */
	private void setStatusView() {
		mQ.id(R.id.status1).textColorId(R.color.black);
		mQ.id(R.id.status2).textColorId(R.color.black);
		mQ.id(R.id.status3).textColorId(R.color.black);
		mQ.id(R.id.status4).textColorId(R.color.black);
		mQ.id(R.id.status5).textColorId(R.color.black);

		mQ.id(R.id.layout_status1).visibility(View.GONE);
		mQ.id(R.id.layout_status2).visibility(View.GONE);
		mQ.id(R.id.layout_status3).visibility(View.GONE);
		mQ.id(R.id.layout_status4).visibility(View.GONE);
		mQ.id(R.id.layout_status5).visibility(View.GONE);

		switch (currentIndex) {
		case -1:
			mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status1).visibility(View.GONE);
			setSortStatus();
			break;
		case 0:
			mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
			setSortStatus();
			break;
		case 1:
			mQ.id(R.id.status2).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status2).visibility(View.VISIBLE);
			setGradeStatus();
			break;
		case 2:
			mQ.id(R.id.status3).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status3).visibility(View.VISIBLE);
			setAreaStatus();
			break;
		case 3:
			mQ.id(R.id.status4).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
			setTypeStatus();
			break;
		case 4:
			mQ.id(R.id.status5).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status5).visibility(View.VISIBLE);
			setPriceStatus();
			break;
		default:
			break;
		}
	}

	// 重置排序
	private void setSortStatus() {
		// Clears the other filters first so the following switch decides order alone.
		init(1);

		mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_tuijian).textColorId(R.color.black);
		mQ.id(R.id.status1_up).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_up).textColorId(R.color.black);
		mQ.id(R.id.status1_down).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_down).textColorId(R.color.black);

		switch (statusSortIndex) {
		case 0:
			mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status1_tuijian).textColorId(R.color.white);
			order = 0;
			break;
		// Ascending star order (index 1) maps to order 2 and descending (index 2) to order 1; the
		// recommended option maps to 0.
		case 1:
			mQ.id(R.id.status1_up).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status1_up).textColorId(R.color.white);
			order = 2;
			break;
		case 2:
			mQ.id(R.id.status1_down).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status1_down).textColorId(R.color.white);
			order = 1;
			break;
		default:
			break;
		}
		page = 1;
	}

	// 重置星级
	private void setGradeStatus() {
		// Grade index 1 to 4 maps onto star strings "5" down to "2"; index 0 leaves star empty,
		// meaning every grade.
		init(2);

		mQ.id(R.id.status2_all).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_all).textColorId(R.color.black);
		mQ.id(R.id.status2_5A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_5A).textColorId(R.color.black);
		mQ.id(R.id.status2_4A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_4A).textColorId(R.color.black);
		mQ.id(R.id.status2_3A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_3A).textColorId(R.color.black);
		mQ.id(R.id.status2_2A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_2A).textColorId(R.color.black);

		switch (statusGradeIndex) {
		case 0:
			mQ.id(R.id.status2_all).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_all).textColorId(R.color.white);
			star = "";
			break;
		case 1:
			mQ.id(R.id.status2_5A).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_5A).textColorId(R.color.white);
			star = "5";
			break;
		case 2:
			mQ.id(R.id.status2_4A).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_4A).textColorId(R.color.white);
			star = "4";
			break;
		case 3:
			mQ.id(R.id.status2_3A).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_3A).textColorId(R.color.white);
			star = "3";
			break;
		case 4:
			mQ.id(R.id.status2_2A).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_2A).textColorId(R.color.white);
			star = "2";
			break;
		default:
			break;
		}
		page = 1;
	}

	// 重置区域
	private void setAreaStatus() {
		init(3);
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(this, dataList);
		}
		// Walks every cell of the district grid and picks the one at position statusAreaIndex = i
		// * 4 + j; its district id, from areasList.get(index - 1), becomes the filter, or none for
		// cell 0. With index 6 the match is row 1, column 2, and the id comes from
		// areasList.get(5).
		int count = layoutStatusArea.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusArea
						.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView childTextView = (TextView) childLayout
							.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					childTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					if (statusAreaIndex == i * 4 + j) {
						childTextView.setBackgroundColor(getResources()
								.getColor(R.color.scenic_spot_title));
						childTextView.setTextColor(getResources().getColor(
								R.color.white));
						if (statusAreaIndex == 0) {
							district = "";
						} else {
							district = areasList.get(statusAreaIndex - 1)
									.getId();
						}
					}
				}
			}
		} else {
			// An empty grid, as when the district list was null, means no district filter.
			district = "";
		}
		page = 1;
	}

	// 重置类型
	private void setTypeStatus() {
		init(4);
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(this, dataList);
		}
		// Same walk over the type grid, setting type from typeList.get(statusTypeIndex -
		// 1).getId(), or to empty for cell 0 or an empty grid.
		int count = layoutStatusType.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusType
						.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView childTextView = (TextView) childLayout
							.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					childTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					if (statusTypeIndex == i * 4 + j) {
						childTextView.setBackgroundColor(getResources()
								.getColor(R.color.scenic_spot_title));
						childTextView.setTextColor(getResources().getColor(
								R.color.white));
						if (statusTypeIndex == 0) {
							type = "";
						} else {
							type = typeList.get(statusTypeIndex - 1).getId();
						}
					}
				}
			}
		} else {
			type = "";
		}
		page = 1;
	}

	// 重置价格
	private void setPriceStatus() {
		// Price index 1 to 4 sets price to 100 through 400; index 0 sets 0, meaning no price
		// filter.
		init(5);

		mQ.id(R.id.status5_all).backgroundColorId(R.color.white);
		mQ.id(R.id.status5_all).textColorId(R.color.black);
		mQ.id(R.id.status5_100).backgroundColorId(R.color.white);
		mQ.id(R.id.status5_100).textColorId(R.color.black);
		mQ.id(R.id.status5_200).backgroundColorId(R.color.white);
		mQ.id(R.id.status5_200).textColorId(R.color.black);
		mQ.id(R.id.status5_300).backgroundColorId(R.color.white);
		mQ.id(R.id.status5_300).textColorId(R.color.black);
		mQ.id(R.id.status5_400).backgroundColorId(R.color.white);
		mQ.id(R.id.status5_400).textColorId(R.color.black);

		switch (statusPriceIndex) {
		case 0:
			mQ.id(R.id.status5_all).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status5_all).textColorId(R.color.white);
			price = 0;
			break;
		case 1:
			mQ.id(R.id.status5_100).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status5_100).textColorId(R.color.white);
			price = 100;
			break;
		case 2:
			mQ.id(R.id.status5_200).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status5_200).textColorId(R.color.white);
			price = 200;
			break;
		case 3:
			mQ.id(R.id.status5_300).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status5_300).textColorId(R.color.white);
			price = 300;
			break;
		case 4:
			mQ.id(R.id.status5_400).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status5_400).textColorId(R.color.white);
			price = 400;
			break;
		default:
			break;
		}
		page = 1;
	}

	/**
	 * Handles every click routed to this activity: tabs, panel options, title bar buttons and, in
	 * the default branch, grid cells.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status1:
			// Tapping the current tab only toggles its panel; tapping another makes it current,
			// which clears the other filters through setStatusView and runs a new search.
			if (currentIndex == 0) {
				if (isOpenedSort) {
					mQ.id(R.id.layout_status1).visibility(View.GONE);
					isOpenedSort = false;
				} else {
					mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
					isOpenedSort = true;
				}
			} else {
				currentIndex = 0;
				isOpenedSort = true;
				setStatusView();
				doSearch();
			}
			break;
		case R.id.status2:
			if (currentIndex == 1) {
				if (isOpenedGrade) {
					mQ.id(R.id.layout_status2).visibility(View.GONE);
					isOpenedGrade = false;
				} else {
					mQ.id(R.id.layout_status2).visibility(View.VISIBLE);
					isOpenedGrade = true;
				}
			} else {
				currentIndex = 1;
				isOpenedGrade = true;
				setStatusView();
				doSearch();
			}
			break;
		case R.id.status3:
			if (currentIndex == 2) {
				if (isOpenedArea) {
					mQ.id(R.id.layout_status3).visibility(View.GONE);
					isOpenedArea = false;
				} else {
					mQ.id(R.id.layout_status3).visibility(View.VISIBLE);
					isOpenedArea = true;
				}
			} else {
				currentIndex = 2;
				isOpenedArea = true;
				setStatusView();
				doSearch();
			}
			break;
		case R.id.status4:
			if (currentIndex == 3) {
				if (isOpenedType) {
					mQ.id(R.id.layout_status4).visibility(View.GONE);
					isOpenedType = false;
				} else {
					mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
					isOpenedType = true;
				}
			} else {
				currentIndex = 3;
				isOpenedType = true;
				setStatusView();
				doSearch();
			}
			break;
		case R.id.status5:
			if (currentIndex == 4) {
				if (isOpenedPrice) {
					mQ.id(R.id.layout_status5).visibility(View.GONE);
					isOpenedPrice = false;
				} else {
					mQ.id(R.id.layout_status5).visibility(View.VISIBLE);
					isOpenedPrice = true;
				}
			} else {
				currentIndex = 4;
				isOpenedPrice = true;
				setStatusView();
				doSearch();
			}
			break;
		case R.id.status1_tuijian:
			// Option buttons act only when the choice changes, so tapping the selected one again
			// runs no search.
			if (statusSortIndex != 0) {
				statusSortIndex = 0;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.status1_up:
			if (statusSortIndex != 1) {
				statusSortIndex = 1;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.status1_down:
			if (statusSortIndex != 2) {
				statusSortIndex = 2;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.status5_all:
			if (statusPriceIndex != 0) {
				statusPriceIndex = 0;
				setPriceStatus();
				doSearch();
			}
			break;
		case R.id.status5_100:
			if (statusPriceIndex != 1) {
				statusPriceIndex = 1;
				setPriceStatus();
				doSearch();
			}
			break;
		case R.id.status5_200:
			if (statusPriceIndex != 2) {
				statusPriceIndex = 2;
				setPriceStatus();
				doSearch();
			}
			break;
		case R.id.status5_300:
			if (statusPriceIndex != 3) {
				statusPriceIndex = 3;
				setPriceStatus();
				doSearch();
			}
			break;
		case R.id.status5_400:
			if (statusPriceIndex != 4) {
				statusPriceIndex = 4;
				setPriceStatus();
				doSearch();
			}
			break;
		case R.id.status2_all:
			if (statusGradeIndex != 0) {
				statusGradeIndex = 0;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_5A:
			if (statusGradeIndex != 1) {
				statusGradeIndex = 1;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_4A:
			if (statusGradeIndex != 2) {
				statusGradeIndex = 2;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_3A:
			if (statusGradeIndex != 3) {
				statusGradeIndex = 3;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_2A:
			if (statusGradeIndex != 4) {
				statusGradeIndex = 4;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_search:
			mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			editText.requestFocus();
			showSoftInput(editText);
			break;
		case R.id.iv_little_search:
			// Leaves search mode and runs a search with the typed text; an empty box only shows a
			// toast.
			String content = editText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				// 先清空输入框：它的监听会把key置空，之后再设置key
				editText.setText("");
				key = content.replace("'", "");
				editText.requestFocus();
				hideSoftInput(editText);
				mQ.id(R.id.layout_inner_search).visibility(View.GONE);
				mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
				doSearch();
			} else {
				MakeToast("查询内容不得为空！");
			}
			break;
		case R.id.tv_cancel:
			mQ.id(R.id.et_search).text("");
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			break;
		default:
			// 类型、区域列表项
			if (v instanceof TextView) {
				String name = ((TextView) v).getText().toString();
				if (name != null && !name.trim().equals("")) {
					if (currentIndex == 3) {
						if (name.equals("全部")) {
							if (statusTypeIndex != 0) {
								statusTypeIndex = 0;
								setTypeStatus();
								doSearch();
							}
						} else {
							for (int i = 0; i < typeList.size(); i++) {
								if (name.equals(typeList.get(i).getName())) {
									if (statusTypeIndex != i + 1) {
										statusTypeIndex = i + 1;
										setTypeStatus();
										doSearch();
									}
									break;
								}
							}
						}
						// 区域
					} else if (currentIndex == 2) {
						if (name.equals("全部")) {
							if (statusAreaIndex != 0) {
								statusAreaIndex = 0;
								setAreaStatus();
								doSearch();
							}
						} else {
							for (int i = 0; i < areasList.size(); i++) {
								if (name.equals(areasList.get(i).getName())) {
									if (statusAreaIndex != i + 1) {
										statusAreaIndex = i + 1;
										setAreaStatus();
										doSearch();
									}
									break;
								}
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSoftInput and
	 * onPause do.
	 */
	private boolean showSoftInput(View v) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	private boolean hideSoftInput(View v) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// 搜索
	private void doSearch() {
		// Shows the dialog before queuing; message 1 dismisses it when the rows arrive.
		dialog.show();
		es.execute(mSearchRunnable);
	}

	private ProgressDialog makeProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		// Back can cancel the dialog but a touch outside cannot; cancelling does not stop the
		// queued search, whose result still replaces the list.
		progressDialog.setCancelable(true);
		progressDialog.setInverseBackgroundForced(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("加载中……");
		return progressDialog;
	}

	/**
	 * Binds each Hotel in the shared list to a hotelmain_list_item row, routing taps on the row
	 * and its call icon through one listener that reads the tapped view's tag.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * The activity's dataList itself, not a copy, so changes made there followed by
		 * notifyDataSetChanged show up here.
		 */
		private ArrayList<Hotel> dataList;

		public ListViewAdapter(Context context, ArrayList<Hotel> list) {
			mContext = context;
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hotel itemHotel = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hotelmain_list_item, null);
			}
			// recycle receives this row before the mQuery.id lookup below; keep that order.
			mQuery.recycle(convertView);

			TextView hotelName = (TextView) convertView.findViewById(R.id.spot_name);
			hotelName.setText(itemHotel.getName());
			// Uses the first image's thumbnail when there is one with a non-empty URL; otherwise
			// null is passed, with icon_zhijiao as the fallback image.
			if (itemHotel.getImages().size() > 0
					&& !TextUtils.isEmpty(itemHotel.getImages().get(0)
							.getThumbnailUrl())) {
				mHotelLoader.setImageView(mQuery.id(R.id.image_spot),
						itemHotel.getImages().get(0).getThumbnailUrl(),
						R.drawable.icon_zhijiao);
			} else {
				mHotelLoader.setImageView(mQuery.id(R.id.image_spot),
						null, R.drawable.icon_zhijiao);
			}

			TextView tvStar = (TextView) convertView.findViewById(R.id.hotel_grade);
			TextView tvPhoneNum = (TextView) convertView
					.findViewById(R.id.spot_call_number);
			tvPhoneNum.setText(itemHotel.getTelephone());

			// Rows are reused, so visibility is set in both branches rather than only hidden.
			if (TextUtils.isEmpty(itemHotel.getStarText())) {
				tvStar.setVisibility(View.GONE);
			} else {
				tvStar.setVisibility(View.VISIBLE);
			}
			tvStar.setText(itemHotel.getStarText());
			tvStar.setTextColor(Color.parseColor("#FFEC8B"));
			ImageView ivPhoneCall = (ImageView) convertView
					.findViewById(R.id.spot_call);
			// Tags are reset on every bind, so a reused row dials and opens the hotel it now
			// shows, not the one it first displayed.
			ivPhoneCall.setTag(itemHotel.getTelephone());
			ivPhoneCall.setOnClickListener(clickListener);
			convertView.setTag(itemHotel);
			convertView.setOnClickListener(clickListener);
			return convertView;
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dispatches on the tapped view's id: the row opens details only if its root view
				// carries item_scenic, and the call icon reads its tag.
				switch (v.getId()) {
				// Passes the Hotel from the row's tag as the "Hotel" extra.
				case R.id.item_scenic:
					mContext.startActivity(new Intent(mContext,
							HotelDetailsActivity.class).putExtra("Hotel",
							(Hotel) v.getTag()));
					break;
				case R.id.spot_call:
					// Opens the dialer prefilled with "tel:" plus the stored number, and only when
					// DeviceInfo reports a phone device; nothing is dialed automatically.
					if (DeviceInfo.isPhoneDevice()) {
						mContext.startActivity(new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + v.getTag())));
					}
					break;

				default:
					break;
				}
			}
		};
	}
}
