/*
 * Shows a rural tour screen with six tabs, each listing rows from a database search filtered by a
 * typed keyword. Every new search (first load, tab change, any text edit) shows a progress dialog
 * and queues mSearchRunnable on a one-thread executor. The runnable reads currentIndex and key,
 * queries page 1 of the chosen category and posts the rows to mHandler, which attaches that tab's
 * adapter, replaces its list and dismisses the dialog. Pulling up at the list end posts MSG_TOMORE
 * after one second, and onLoading then appends the next rows for the current tab. Tabs 3 and 5
 * share one village list.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.PickInfo;
import com.galnovik.wireless.jiayu.entity.SceneSpot;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.entity.VillageTour;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;
import com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter.AgricolaListAdapter;
import com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter.PickListAdapter;
import com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter.ProductListAdapter;
import com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter.SpotListAdapter;
import com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter.VillageListAdapter;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 乡村旅游
 */
public class TourActivity extends BaseActivity implements View.OnClickListener,
		ISearchListener {

	/**
	 * Message codes for mHandler, one for each tab index 0 to 5; mSearchRunnable sends the code
	 * matching currentIndex, and the handler picks the adapter and list by it.
	 */
	private final int MSG_SPOT = 0;
	private final int MSG_PICK = 1;
	private final int MSG_LOCAL_SPECIALTY = 2;
	private final int MSG_CUSTOM = 3;
	private final int MSG_AGRICOLA = 4;
	private final int MSG_ENTREPOT = 5;

	/**
	 * Code for the delayed load-more message, kept apart from the tab codes 0 to 5 so the
	 * handler's switch can tell them apart.
	 */
	private final int MSG_TOMORE = 111;

	private PullToRefreshListView mListView;

	private ProductListAdapter mProListAdapter;
	private AgricolaListAdapter mAgriListAdapter;
	private VillageListAdapter mVillListAdapter;
	private PickListAdapter mPickListAdapter;
	private SpotListAdapter mSpotListAdapter;

	/**
	 * Category values passed to mDB.searchTour: tab 3 uses the first and tab 5 the second, and
	 * both fill mVillList.
	 */
	private final String TYPE_VILLAGE_LOCAL = "民俗";// 乡村旅游客户点
	private final String TYPE_VILLAGE_ENTERPOT = "乡村旅游集散中心";// 乡村旅游集散中心

	private EditText etSearch; // 搜索框
	private LinearLayout layoutSearch;
	private TextView tvCancel;
	/**
	 * Rewritten on every text change; read by mSearchRunnable on the worker thread and by the
	 * load-more methods on the handler's thread.
	 */
	private String key = ""; // 搜索时关键字

	/**
	 * Page passed to each first-page search; nothing here changes it, so later pages come only
	 * from the loading methods.
	 */
	private int page = 1;
	/**
	 * Selected tab, 0 to 5, in the order status1 to status6; it decides the highlighted label, the
	 * search mSearchRunnable runs and the list onLoading extends.
	 */
	private int currentIndex = 0; // 第一个板块

	// 数据
	private ArrayList<SceneSpot> spotList = new ArrayList<SceneSpot>();// 风景名胜
	private ArrayList<Good> mProList = new ArrayList<Good>();
	private ArrayList<Shop> mAgriList = new ArrayList<Shop>();
	private ArrayList<VillageTour> mVillList = new ArrayList<VillageTour>();
	private ArrayList<PickInfo> mPickList = new ArrayList<PickInfo>();

	/**
	 * One worker thread, so queued searches run one at a time in the order submitted; each
	 * keystroke queues another run.
	 */
	private ExecutorService mSingleThread = Executors.newSingleThreadExecutor();
	private Context _context = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ruraltour);
		// Assigned before initViews queues the first search, since the handler builds the other
		// tabs' adapters with this context.
		_context = this;
		initViews();
		initViewsListener();
	}

	private void initViews() {
		mQ.id(R.id.NavigateTitle).text("乡村旅游");
		layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		etSearch = (EditText) findViewById(R.id.et_search);

		etSearch.addTextChangedListener(new TextWatcher() {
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
				// Runs after every edit, including the clear done by the cancel button, so each
				// change starts a new search for the current tab.
				key = etSearch.getText().toString();
				// Single quotes are stripped, so the keyword given to the database searches never
				// contains one.
				if (key.contains("'")) {
					key = key.replace("'", "");
				}
				onKeySearch(key);
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// 适配器
		mSpotListAdapter = new SpotListAdapter(TourActivity.this, spotList);
		// Tab 0 starts with the spot adapter; the other adapters are attached only when their
		// search results reach mHandler.
		mListView.setAdapter(mSpotListAdapter);

		// 启用上拉加载更多
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Only the pull-from-end callback does work, matching the PULL_FROM_END mode set above.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The load is not run here but posted with a one-second delay; onLoading then runs
				// on the handler's thread for whichever tab is current when the message arrives.
				mHandler.sendEmptyMessageDelayed(MSG_TOMORE, 1000);
			}
		});

		// Highlights tab 0, since currentIndex starts at 0.
		initViewStatus();

		// First load; mHandler dismisses this dialog when the result arrives.
		showDialog("");
		mSingleThread.execute(mSearchRunnable);
	}

	private void initViewsListener() {
		mQ.id(R.id.status1).clicked(this);
		mQ.id(R.id.status2).clicked(this);
		mQ.id(R.id.status3).clicked(this);
		mQ.id(R.id.status4).clicked(this);
		mQ.id(R.id.status5).clicked(this);
		mQ.id(R.id.status6).clicked(this);
		mQ.id(R.id.layout_back).clicked(this);

		layoutSearch.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		etSearch.setOnClickListener(this);
	}

	/**
	 * Resets all six labels to black and then colours only the label for currentIndex, so it must
	 * be called after currentIndex changes.
	 */
	private void initViewStatus() {

		// 初始化状态
		mQ.id(R.id.status1).textColorId(R.color.black);
		mQ.id(R.id.status2).textColorId(R.color.black);
		mQ.id(R.id.status3).textColorId(R.color.black);
		mQ.id(R.id.status4).textColorId(R.color.black);
		mQ.id(R.id.status5).textColorId(R.color.black);
		mQ.id(R.id.status6).textColorId(R.color.black);

		// 设置当前状态
		switch (currentIndex) {
		case 0:
			mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
			break;
		case 1:
			mQ.id(R.id.status2).textColorId(R.color.scenic_spot_title);
			break;
		case 2:
			mQ.id(R.id.status3).textColorId(R.color.scenic_spot_title);
			break;
		case 3:
			mQ.id(R.id.status4).textColorId(R.color.scenic_spot_title);
			break;
		case 4:
			mQ.id(R.id.status5).textColorId(R.color.scenic_spot_title);
			break;
		case 5:
			mQ.id(R.id.status6).textColorId(R.color.scenic_spot_title);
			break;

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.layout_back:
			TourActivity.this.finish();
			break;
		// 搜索
		case R.id.layout_search:
			// Swaps the normal title bar for the search bar and opens the keyboard on the search
			// field.
			mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			etSearch.requestFocus();
			showSoftInput(etSearch);
			break;
		// 搜索取消
		case R.id.tv_cancel:
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			// Clearing the field fires afterTextChanged, which resets key and reruns the search
			// for the current tab.
			etSearch.setText("");
			break;

		// 风景名胜
		case R.id.status1:
			// Tapping the tab already shown does nothing; otherwise the index is set first,
			// because initViewStatus and onKeySearch both read it.
			if (currentIndex != 0) {
				currentIndex = 0;
				initViewStatus();
				onKeySearch(key);
			}
			break;

		// 采摘信息
		case R.id.status2:
			if (currentIndex != 1) {
				currentIndex = 1;
				initViewStatus();
				onKeySearch(key);
			}
			break;

		// 当地特产
		case R.id.status3:
			if (currentIndex != 2) {
				currentIndex = 2;
				initViewStatus();
				onKeySearch(key);
			}
			break;

		// 民俗
		case R.id.status4:
			if (currentIndex != 3) {
				currentIndex = 3;
				initViewStatus();
				onKeySearch(key);
			}
			break;

		// 农家店
		case R.id.status5:
			if (currentIndex != 4) {
				currentIndex = 4;
				initViewStatus();
				onKeySearch(key);
			}
			break;
		// 集散中心
		case R.id.status6:
			if (currentIndex != 5) {
				currentIndex = 5;
				initViewStatus();
				onKeySearch(key);
			}
			break;

		}
	}

	/**
	 * mSearchRunnable reads the fields key and currentIndex when it runs, so a run queued earlier
	 * uses whatever values those fields hold by then.
	 */
	@Override
	public void onKeySearch(String key) {
		showDialog("");
		mSingleThread.execute(mSearchRunnable);
	}

	@Override
	public void onLoading() {
		// Called from mHandler for MSG_TOMORE; dispatches to the current tab's load-more method,
		// and indexes 3 and 5 both extend mVillList with different categories.
		switch (currentIndex) {
		case 0:
			loadingSpot();
			break;
		case 1:
			loadingPick();
			break;
		case 2:
			loadingLocalSpe();
			break;
		case 3:
			loadingCustom();
			break;
		case 4:
			loadingArgi();
			break;
		case 5:
			loadingEntrepot();
			break;
		}
	}

	/**
	 * 风景名胜 加载更多
	 */
	private void loadingSpot() {

		ArrayList<SceneSpot> loadList = new ArrayList<SceneSpot>();

		// Assumes pages of 8 rows: with 13 spots held, this asks for page 13/8+1 = 2 and
		// ignoreIndex is 5, so the first 5 rows of page 2, already shown, are skipped and the rest
		// appended.
		loadList = mDB.searchTourSpots(key, spotList.size() / 8 + 1);
		int ignoreIndex = spotList.size() % 8;

		// A null result, or a page with exactly as many rows as ignoreIndex (5 back with 5 held,
		// or 0 with 0 held), shows the end toast. Math.min keeps subList in range when the page is
		// shorter, so nothing is appended. Both branches call onRefreshComplete to reset the pull
		// indicator.
		if (loadList != null && ignoreIndex != loadList.size()) {
			// Only the rows past those already held are new.
			spotList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mSpotListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 当地特产加载更多
	 */
	private void loadingLocalSpe() {

		ArrayList<Good> loadList = new ArrayList<Good>();

		// Same 8-row paging over mProList; relies on mProListAdapter having been created when tab
		// 2's first result reached mHandler.
		loadList = mDB.searchTourGoods(key, mProList.size() / 8 + 1);
		int ignoreIndex = mProList.size() % 8;

		if (loadList != null && ignoreIndex != loadList.size()) {
			// Only the rows past those already held are new.
			mProList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mProListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 采摘信息加载更多
	 */
	private void loadingPick() {

		ArrayList<PickInfo> loadList = new ArrayList<PickInfo>();

		// Same paging over mPickList; mPickListAdapter exists once tab 1's first result has been
		// handled.
		loadList = mDB
				.searchTourPickInfo(key, mPickList.size() / 8 + 1);
		int ignoreIndex = mPickList.size() % 8;

		if (loadList != null && ignoreIndex != loadList.size()) {
			// Only the rows past those already held are new.
			mPickList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mPickListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 民俗加载更多
	 */
	private void loadingCustom() {

		ArrayList<VillageTour> loadList = new ArrayList<VillageTour>();

		// Counts held rows from mVillList, which tab 5 also fills; the handler replaces its
		// contents when each village tab's search result arrives.
		loadList = mDB.searchTour(TYPE_VILLAGE_LOCAL, key, mVillList.size()
				/ 8 + 1);
		int ignoreIndex = mVillList.size() % 8;

		if (loadList != null && ignoreIndex != loadList.size()) {
			// Only the rows past those already held are new.
			mVillList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mVillListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 农家店 更多
	 */
	private void loadingArgi() {

		ArrayList<Shop> loadList = new ArrayList<Shop>();

		// Same 8-row paging over mAgriList for the shop tab.
		loadList = mDB.searchTourShop(key, mAgriList.size() / 8 + 1);
		int ignoreIndex = mAgriList.size() % 8;

		if (loadList != null && ignoreIndex != loadList.size()) {
			// Only the rows past those already held are new.
			mAgriList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mAgriListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}

	}

	/**
	 * 集散中心更多
	 */
	private void loadingEntrepot() {
		ArrayList<VillageTour> loadList = new ArrayList<VillageTour>();

		// As loadingCustom but with the collection-centre category, again counting rows from the
		// shared mVillList.
		loadList = mDB.searchTour(TYPE_VILLAGE_ENTERPOT, key, mVillList.size()
				/ 8 + 1);
		int ignoreIndex = mVillList.size() % 8;

		if (loadList != null && ignoreIndex != loadList.size()) {
			// Only the rows past those already held are new.
			mVillList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mVillListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Created on the activity's thread, so search results posted from the worker and the delayed
	 * load-more message are handled on the main thread, where lists and adapters change.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			/**
			 * 风景名胜
			 */
			case MSG_SPOT:
				// The adapter is set before the list is refilled; only this tab then scrolls back
				// to the first row.
				mListView.setAdapter(mSpotListAdapter);
				spotList.clear();
				spotList.addAll((ArrayList<SceneSpot>) msg.obj);
				mSpotListAdapter.notifyDataSetChanged();
				mListView.getRefreshableView().setSelection(0);
				dismissDialog();
				break;
			/**
			 * 采摘信息
			 */
			case MSG_PICK:
				// Pick, product and shop adapters are built once and reused; each wraps its list
				// field, so clearing and refilling that list and notifying is enough.
				if (mPickListAdapter == null) {
					mPickListAdapter = new PickListAdapter(_context, mPickList);
				}
				mListView.setAdapter(mPickListAdapter);
				mPickList.clear();
				mPickList.addAll((ArrayList<PickInfo>) msg.obj);
				mPickListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			/**
			 * 当地特产
			 */
			case MSG_LOCAL_SPECIALTY:
				if (mProListAdapter == null) {
					mProListAdapter = new ProductListAdapter(_context, mProList);
				}
				mListView.setAdapter(mProListAdapter);
				mProList.clear();
				mProList.addAll((ArrayList<Good>) msg.obj);
				mProListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			/**
			 * 民俗
			 */
			case MSG_CUSTOM:
				// Both village tabs share mVillList but build a new VillageListAdapter on each
				// result, passing 0 here and 1 for the collection-centre tab.
				mVillListAdapter = new VillageListAdapter(_context, mVillList,
						0);
				mListView.setAdapter(mVillListAdapter);
				mVillList.clear();
				mVillList.addAll((ArrayList<VillageTour>) msg.obj);
				mVillListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			case MSG_AGRICOLA:
				if (mAgriListAdapter == null) {
					mAgriListAdapter = new AgricolaListAdapter(_context,
							mAgriList);
				}
				mListView.setAdapter(mAgriListAdapter);
				mAgriList.clear();
				mAgriList.addAll((ArrayList<Shop>) msg.obj);
				mAgriListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			/**
			 * 集散中心
			 */
			case MSG_ENTREPOT:
				mVillListAdapter = new VillageListAdapter(_context, mVillList,
						1);
				mListView.setAdapter(mVillListAdapter);
				mVillList.clear();
				mVillList.addAll((ArrayList<VillageTour>) msg.obj);
				mVillListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			/**
			 * 上拉加载更多
			 */
			case MSG_TOMORE:
				// Runs the load-more on this thread, not on the search executor, for the tab
				// current when the delayed message arrives.
				onLoading();
				break;

			}
		}
	};

	/**
	 * Asks the input method to show the keyboard for v with SHOW_FORCED; returns whether the
	 * request was accepted.
	 */
	private boolean showSoftInput(View v) {
		return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the keyboard tied to v's window token; returns whether it was hidden.
	 */
	private boolean hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Runs on mSingleThread: queries page 1 of the current tab's category with the current key and
	 * posts the rows to mHandler under that tab's message code.
	 */
	private Runnable mSearchRunnable = new Runnable() {

		@Override
		public void run() {
			// currentIndex is read when the run starts, not when it was queued, so a run queued
			// before a quick tab change searches the new tab.
			switch (currentIndex) {
			case 0: {
				ArrayList<SceneSpot> spotDataList = mDB.searchTourSpots(key,
						page);
				mHandler.obtainMessage(MSG_SPOT, spotDataList).sendToTarget();
				break;
			}
			case 1: {
				ArrayList<PickInfo> pickDataList = mDB
						.searchTourPickInfo(key, page);
				mHandler.obtainMessage(MSG_PICK, pickDataList).sendToTarget();
				break;
			}
			case 2: {
				ArrayList<Good> goodDataList = mDB.searchTourGoods(key, page);
				mHandler.obtainMessage(MSG_LOCAL_SPECIALTY, goodDataList)
						.sendToTarget();
				break;
			}
			case 3: {
				ArrayList<VillageTour> villageDataList = mDB.searchTour(
						TYPE_VILLAGE_LOCAL, key, page);
				mHandler.obtainMessage(MSG_CUSTOM, villageDataList)
						.sendToTarget();
				break;
			}
			case 4: {
				ArrayList<Shop> shopDataList = mDB.searchTourShop(key, page);
				mHandler.obtainMessage(MSG_AGRICOLA, shopDataList)
						.sendToTarget();
				break;
			}
			case 5: {
				ArrayList<VillageTour> enterpotDataList = mDB.searchTour(
						TYPE_VILLAGE_ENTERPOT, key, page);
				mHandler.obtainMessage(MSG_ENTREPOT, enterpotDataList)
						.sendToTarget();
				break;
			}
			}
		}
	};
}
