/*
 * Shows a filterable, pageable list of scenic areas fetched through mDB.searchSceneAreas, with a
 * four-tab filter bar (sort, grade, district, type) and a keyword box. onCreate reads districts
 * and types on a plain thread, then message 1 on mHandler builds the district and type grids,
 * wires the list and tabs in initStatus and runs the first search; that order matters because the
 * result handler uses the adapter and list view that initStatus creates. doSearch hands the shared
 * SearchRunnable to a single-thread executor, which reads the star, type, district, key, order and
 * page fields and posts its rows back as message 2, replacing the list. Pulling up on the list
 * posts message 0, whose upToMore appends the next page. Picking a tab goes through init, so only
 * that tab's filter differs from its default while key persists.
 */
package com.galnovik.wireless.jiayu.module.mainpage.scenicspot;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.District;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.Type;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.map.PublicMapActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScenicActivity extends BaseActivity implements OnClickListener {
	private MyQuery mQuery;
	private LinearLayout layoutSearch, layoutNormal;
	private LinearLayout layoutStatusArea, layoutStatusType;
	private EditText searchText;
	private TextView tvCancel;
	/**
	 * currentIndex is -1 until a tab is tapped, then 0–3 for the sort, grade, district and type
	 * tabs; each status*Index holds the chosen cell in its panel, and 0 is the default choice in
	 * every panel.
	 */
	private int currentIndex = -1, statusSortIndex = 0, statusGradeIndex = 0, statusAreaIndex = 0, statusTypeIndex = 0;
	/**
	 * These flags are flipped only when the already-current tab is tapped again, so the second tap
	 * on a tab inverts its panel's visibility.
	 */
	private boolean isOpenedSort = false, isOpenedGrade = false, isOpenedArea = false, isOpenedType = false;
	private PullToRefreshListView mListView;
	private ProgressDialog dialog;
	private ListViewAdapter mListViewAdapter;
	private Display mDisplay;
	/**
	 * width is the display width in pixels and dip10 the spot_padding dimension in pixels;
	 * initItemViewSize uses both for every row.
	 */
	private int width, dip10;
	private ImageLoader mImageLoader;
	/**
	 * These are passed unchanged to searchSceneAreas; every "all" choice sets its field to the
	 * empty string.
	 */
	private String star = "", type = "", district = "", key = "";
	/**
	 * order starts at 1, but setSortStatus sets it to 0 inside initStatus before the first search.
	 * page is only ever set to 1, so doSearch always fetches the first page while upToMore
	 * computes its own page number.
	 */
	private int order = 1, page = 1;
	/**
	 * The same list object is handed to ListViewAdapter, so it is only cleared and refilled;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<SceneArea> dataList = new ArrayList<SceneArea>();
	private ArrayList<District> areasList = new ArrayList<District>();
	private ArrayList<Type> typeList = new ArrayList<Type>();

	/**
	 * One worker thread runs queued searches one at a time in submit order, so result messages
	 * arrive in call order and the last one processed is what the list shows.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * A single instance is reused; each run reads the filter fields when it executes, not when
	 * doSearch was called.
	 */
	private SearchRunnable mSearchRunnable = new SearchRunnable();

	/**
	 * Created without a Looper in a field initializer, so it binds to the thread building the
	 * activity and handleMessage runs on the UI thread: what 0 loads more rows, 1 means the
	 * lookups are ready, 2 carries a search result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			case 1:
				initAreaView(areasList);
				initTypeView(typeList);
				initStatus();
				doSearch();
				break;
			case 2:
				// A null result keeps the current rows, but the dialog is dismissed in both cases.
				if (msg.obj != null) {
					dataList.clear();
					dataList.addAll((ArrayList<SceneArea>) msg.obj);
					mListViewAdapter.notifyDataSetChanged();
					// Jumps to the first row so results for a new filter or key are not shown
					// mid-list.
					mListView.getRefreshableView().setSelection(0);
				}
				dialog.dismiss();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scenicspot);
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		initTitle();
		dialog = makeProgressDialog();
		// The lookups are read off the UI thread; areasList and typeList are reassigned here and
		// only used on the UI thread after message 1 arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				areasList = mDB.getDistricts();
				typeList = mDB.getTypes("景区");
				mHandler.obtainMessage(1).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Focusing searchText first gives hideSoftInput a view whose window token is used to close
		// the keyboard when the screen is left.
		searchText.requestFocus();
		hideSoftInput(searchText);
	}

	private void searchTypeAndArea() {
		areasList = mDB.getDistricts();
		typeList = mDB.getTypes("景区");
		initAreaView(areasList);
		initTypeView(typeList);
		initStatus();
	}

	/**
	 * Reads the activity's dataList by reference, so notifyDataSetChanged after a clear/addAll is
	 * enough to show new rows.
	 */
	class ListViewAdapter extends BaseAdapter {
		private ArrayList<SceneArea> dataList;
		private Context mContext;

		public ListViewAdapter(Context mContext, ArrayList<SceneArea> dataList) {
			this.mContext = mContext;
			this.dataList = dataList;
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
			SceneArea mScenic = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_list_item, null);
			}
			// Runs on every bind, recycled rows included, so each row's image frame always matches
			// the current width and dip10.
			initItemViewSize(convertView);
			mQuery.recycle(convertView);
			// The first image's thumbnail URL is used when there is one; otherwise the loader gets
			// a null URL alongside the same icon_zhijiao resource.
			if (mScenic.getImages().size() > 0 && !TextUtils.isEmpty(mScenic.getImages().get(0).getThumbnailUrl())) {
				mImageLoader.setImageView(mQuery.id(R.id.sceinc_image), mScenic.getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.sceinc_image), null, R.drawable.icon_zhijiao);
			}
			((TextView) convertView.findViewById(R.id.scenic_name)).setText(mScenic.getName());
			((TextView) convertView.findViewById(R.id.scenic_address)).setText(mScenic.getAddress());
			TextView tvStar = (TextView) convertView.findViewById(R.id.scenic_grade);
			// Both branches set visibility because a recycled row may still carry the previous
			// row's GONE or VISIBLE state.
			if (TextUtils.isEmpty(mScenic.getStarText())) {
				tvStar.setVisibility(View.GONE);
			} else {
				tvStar.setVisibility(View.VISIBLE);
				tvStar.setText(mScenic.getStarText());
			}
			ImageView imageLocation = (ImageView) convertView.findViewById(R.id.scenic_address1);
			// The row and both icons carry the SceneArea as their tag, so the shared listener
			// recovers it without needing the position.
			imageLocation.setTag(mScenic);
			imageLocation.setOnClickListener(clickListener);
			ImageView imageRoute = (ImageView) convertView.findViewById(R.id.scenic_address2);
			imageRoute.setTag(mScenic);
			imageRoute.setOnClickListener(clickListener);
			convertView.setTag(mScenic);
			convertView.setOnClickListener(clickListener);
			return convertView;
		}

		/**
		 * One listener serves the row and both icons and dispatches by view id; the two map
		 * launches differ only in the "type" extra, 0 for scenic_address1 and 1 for
		 * scenic_address2, with coordinates passed as strings.
		 */
		private OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				SceneArea mScenic = (SceneArea) view.getTag();
				switch (view.getId()) {
				case R.id.item_scenic:
					// A row click reaches this case only when the row's root view has the id
					// item_scenic.
					mContext.startActivity(new Intent(mContext, ScenicDetailsActivity.class).putExtra("Scenic", mScenic));
					break;
				case R.id.scenic_address1:
					startActivity(new Intent(mContext, PublicMapActivity.class).putExtra("type", 0).putExtra("Latitude", String.valueOf(mScenic.getLatitude()))
							.putExtra("Longitude", String.valueOf(mScenic.getLongitude())));
					break;
				case R.id.scenic_address2:
					startActivity(new Intent(mContext, PublicMapActivity.class).putExtra("type", 1).putExtra("Latitude", String.valueOf(mScenic.getLatitude()))
							.putExtra("Longitude", String.valueOf(mScenic.getLongitude())));
					break;
				}
			}
		};
	}

	private void initItemViewSize(View view) {
		FrameLayout layoutImage = (FrameLayout) view.findViewById(R.id.layout_image);
		android.view.ViewGroup.LayoutParams params = layoutImage.getLayoutParams();
		// Example: width 1080 and dip10 30 give a 618 × 402 pixel frame, since 1080 × 0.6 − 30 =
		// 618 and 1080 × 0.4 − 30 = 402.
		params.width = (int) (width * 0.6 - dip10);
		params.height = (int) (width * 0.4 - dip10);
		layoutImage.setLayoutParams(params);
	}

	private void initTitle() {
		// Must run before any row is bound, because initItemViewSize reads width and dip10 set
		// here.
		mDisplay = getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth();
		dip10 = (int) getResources().getDimension(R.dimen.spot_padding);
		layoutSearch = (LinearLayout) findViewById(R.id.layout_inner_search);
		layoutNormal = (LinearLayout) findViewById(R.id.layout_inner_normal);

		mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);
		mQ.id(R.id.iv_little_search).clicked(this);

		searchText = (EditText) findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnkeyListener);

		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit rewrites key without apostrophes and queues a search, so typing five
			// characters queues five searches that run one after another.
			key = searchText.getText().toString();
			if (key.contains("'")) {
				key = key.replace("'", "");
			}
			doSearch();
		}
	};
	private OnKeyListener mOnkeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The action is not checked, so this runs for both the down and up Enter events;
			// returning false lets the EditText still handle the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return false;
		}
	};

	private void initAreaView(ArrayList<District> names) {
		layoutStatusArea = (LinearLayout) findViewById(R.id.layout_status3);
		if (names != null) {
			// One extra cell is reserved at flat index 0 for the "全部" entry, ahead of the names.
			int count = names.size() + 1;
			int num;
			// Rounds up to whole rows of four: 9 districts give count 10, 10 % 4 = 2, so num = 2 +
			// 1 = 3 rows holding 12 cells.
			if (count % 4 == 0) {
				num = (int) Math.floor(count / 4);
			} else {
				num = (int) Math.floor(count / 4) + 1;
			}
			for (int i = 0; i < num; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int j = 0; j < 4; j++) {
					TextView areaTextView = new TextView(this);
					LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(0,
							(int) getResources().getDimension(R.dimen.scenic_spot_height), 1);
					// Every cell gets a 1-pixel bottom margin and, except in the last column, a
					// 1-pixel right margin.
					if (j == 3) {
						Params.setMargins(0, 0, 0, 1);
					} else {
						Params.setMargins(0, 0, 1, 1);
					}

					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(R.color.white));
					areaTextView.setLayoutParams(Params);
					// Cell (i, j) has flat index i*4+j; index k > 0 shows names.get(k-1), and
					// cells at or past count stay blank with no listener, so they never reach
					// onClick.
					if (i  * 4 + j < count) {
						if (i == 0 && j == 0) {
							areaTextView.setText("全部");
						} else {
							areaTextView.setText(names.get(i  * 4 + j -1).getName());
						}
						// Clicks land in the activity's onClick default branch, which matches the
						// cell by its text.
						areaTextView.setOnClickListener(this);
					} else {
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
				}
				layoutStatusArea.addView(rowAreaLayout);
			}
		}
	}

	/**
	 * Same grid as initAreaView, built into layout_status4 from typeList; setTypeStatus maps a
	 * cell's flat index back into typeList, so both must come from the same list in the same
	 * order.
	 */
	private void initTypeView(ArrayList<Type> names) {
		layoutStatusType = (LinearLayout) findViewById(R.id.layout_status4);
		if (names != null) {
			int count = names.size() + 1;
			int num;
			if (count % 4 == 0) {
				num = (int) Math.floor(count / 4);
			} else {
				num = (int) Math.floor(count / 4) + 1;
			}
			for (int i = 0; i < num; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int j = 0; j < 4; j++) {
					TextView areaTextView = new TextView(this);
					LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(0,
							(int) getResources().getDimension(R.dimen.scenic_spot_height), 1);
					if (j == 3) {
						Params.setMargins(0, 0, 0, 1);
					} else {
						Params.setMargins(0, 0, 1, 1);
					}

					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(R.color.white));
					areaTextView.setLayoutParams(Params);
					if (i  * 4 + j < count) {
						if (i == 0 && j == 0) {
							areaTextView.setText("全部");
						} else {
							areaTextView.setText(names.get(i  * 4 + j -1).getName());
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

	private void initStatus() {
		mQ.id(R.id.status1_tuijian).text("推荐");
		mQ.id(R.id.status1_up).text("星级升序");
		mQ.id(R.id.status1_down).text("星级降序");

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling from the end is requested, and only onPullUpToRefresh does any work.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Message 0 fires after 1000 ms; upToMore then runs on the UI thread and ends the
				// refresh.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListViewAdapter = new ListViewAdapter(this, dataList);
		ListView actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(mListViewAdapter);

		// With currentIndex still -1 this runs setSortStatus, which sets order 0 and page 1 before
		// the first doSearch.
		setStatusView();
		mQ.id(R.id.status1).clicked(this);
		mQ.id(R.id.status2).clicked(this);
		mQ.id(R.id.status3).clicked(this);
		mQ.id(R.id.status4).clicked(this);
		mQ.id(R.id.status2_all).clicked(this);
		mQ.id(R.id.status2_5A).clicked(this);
		mQ.id(R.id.status2_4A).clicked(this);
		mQ.id(R.id.status2_3A).clicked(this);
		mQ.id(R.id.status1_tuijian).clicked(this);
		mQ.id(R.id.status1_up).clicked(this);
		mQ.id(R.id.status1_down).clicked(this);
	}

	private void upToMore() {
		ArrayList<SceneArea> loadList = new ArrayList<SceneArea>();
		// Pages are taken to hold 8 rows: with 20 rows shown this asks for page 20/8+1 = 3 and
		// ignoreIndex is 20 % 8 = 4, so the first 4 rows of page 3 are skipped as already shown.
		// The query runs synchronously on the UI thread.
		loadList = mDB.searchSceneAreas(star, type, district, key, order, dataList.size() / 8 + 1);
		int ignoreIndex = dataList.size() % 8;
		// No page, or a returned page holding exactly ignoreIndex rows, counts as no new data, so
		// the end-of-list toast is shown and nothing is appended. Otherwise the rows of the
		// returned page past ignoreIndex are appended.
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			// Math.min covers a page shorter than ignoreIndex: the sublist is then empty, nothing
			// is added and no end toast appears.
			dataList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Resets every filter except the one belonging to the given tab (1 sort, 2 grade, 3 district,
	 * 4 type); order is reset to 0 for tabs 2–4 and left for setSortStatus to set on tab 1.
	 */
	private void init(int index) {
		switch (index) {
		case 1:
			star = "";
			type = "";
			district = "";
			statusGradeIndex = 0;
			statusAreaIndex = 0;
			statusTypeIndex = 0;
			break;
		case 2:
			type = "";
			district = "";
			order = 0;
			statusSortIndex = 0;
			statusAreaIndex = 0;
			statusTypeIndex = 0;
			break;
		case 3:
			star = "";
			type = "";
			order = 0;
			statusSortIndex = 0;
			statusGradeIndex = 0;
			statusTypeIndex = 0;
			break;
		case 4:
			star = "";
			district = "";
			order = 0;
			statusSortIndex = 0;
			statusGradeIndex = 0;
			statusAreaIndex = 0;
			break;
		}
	}

	private void setStatusView() {
		mQ.id(R.id.status1).textColorId(R.color.black);
		mQ.id(R.id.status2).textColorId(R.color.black);
		mQ.id(R.id.status3).textColorId(R.color.black);
		mQ.id(R.id.status4).textColorId(R.color.black);
		mQ.id(R.id.layout_status1).visibility(View.GONE);
		mQ.id(R.id.layout_status2).visibility(View.GONE);
		mQ.id(R.id.layout_status3).visibility(View.GONE);
		mQ.id(R.id.layout_status4).visibility(View.GONE);
		// -1 and 0 both run setSortStatus; only -1 passes GONE for layout_status1, so on first
		// load the sort panel starts closed.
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
			// 改变选项状态的UI效果
			setAreaStatus();
			break;
		case 3:
			mQ.id(R.id.status4).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
			// 改变选项状态的UI效果
			setTypeStatus();
			break;
		}
	}

	private void setSortStatus() {
		init(1);
		mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_tuijian).textColorId(R.color.black);
		mQ.id(R.id.status1_up).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_up).textColorId(R.color.black);
		mQ.id(R.id.status1_down).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_down).textColorId(R.color.black);
		// statusSortIndex 0 gives order 0, 1 (status1_up) gives order 2 and 2 (status1_down) gives
		// order 1.
		switch (statusSortIndex) {
		case 0:
			mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status1_tuijian).textColorId(R.color.white);
			order = 0;
			break;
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
		}
		page = 1;
	}

	private void setGradeStatus() {
		init(2);

		mQ.id(R.id.status2_all).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_all).textColorId(R.color.black);
		mQ.id(R.id.status2_5A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_5A).textColorId(R.color.black);
		mQ.id(R.id.status2_4A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_4A).textColorId(R.color.black);
		mQ.id(R.id.status2_3A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_3A).textColorId(R.color.black);
		// Grade index 0 clears star; 1, 2 and 3 set it to "5", "4" and "3".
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
		}
		page = 1;
	}

	private void setAreaStatus() {
		init(3);
		// Walks every grid cell, restores its default colours and highlights the one whose flat
		// index equals statusAreaIndex; example: index 5 is row 1, column 1, and sets district to
		// areasList.get(4).getId(). With no rows built, district stays empty.
		int areas = layoutStatusArea.getChildCount();
		if (areas > 0) {
			for (int i = 0; i < areas; i++) {
				LinearLayout textLayouts = (LinearLayout) layoutStatusArea.getChildAt(i);
				for (int j = 0; j < textLayouts.getChildCount(); j++) {
					TextView childTextView = (TextView) textLayouts.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(R.color.white));
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					if (statusAreaIndex == i * 4 + j) {
						childTextView.setBackgroundColor(getResources().getColor(R.color.scenic_spot_title));
						childTextView.setTextColor(getResources().getColor(R.color.white));
						if (statusAreaIndex == 0) {
							district = "";
						} else {
							district = areasList.get(statusAreaIndex - 1).getId();
						}
					}
				}
			}
		} else {
			district = "";
		}
		page = 1;
	}

	private void setTypeStatus() {
		init(4);
		// Same walk as setAreaStatus over the type grid, mapping the highlighted flat index k > 0
		// to typeList.get(k-1).getId().
		int cates = layoutStatusType.getChildCount();
		if (cates > 0) {
			for (int i = 0; i < cates; i++) {
				LinearLayout cateLayouts = (LinearLayout) layoutStatusType.getChildAt(i);
				for (int j = 0; j < cateLayouts.getChildCount(); j++) {
					TextView childTextView = (TextView) cateLayouts.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(R.color.white));
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					if (statusTypeIndex == i * 4 + j) {
						childTextView.setBackgroundColor(getResources().getColor(R.color.scenic_spot_title));
						childTextView.setTextColor(getResources().getColor(R.color.white));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// 搜索列表
		case R.id.layout_search:
			mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		case R.id.iv_little_search:
			// An empty field only shows a toast; otherwise apostrophes are stripped into key, a
			// search is queued and the keyboard is hidden.
			String content = searchText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				searchText.requestFocus();
				hideSoftInput(searchText);
				key = content.replace("'", "");
				doSearch();
				mQ.id(R.id.layout_inner_search).visibility(View.GONE);
				mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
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
		// 顶部选项栏
		case R.id.status1:
			// Tapping the current tab only toggles its panel and does not search; tapping another
			// tab makes it current, marks its panel open, resets the other filters through
			// setStatusView and searches.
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
		case R.id.status2_all:
			// Each option searches only when it changes the selection, so tapping the chosen
			// option again queues no query.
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
		case R.id.status1_tuijian:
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
		default:
			// Grid cells arrive here and are matched by their text: "全部" selects index 0,
			// otherwise the first district or type with an equal name selects i+1, so duplicate
			// names always pick the first. Blank cells fail the trim check, and with currentIndex
			// 0 or 1 nothing happens.
			if (v instanceof TextView) {
				String name = ((TextView) v).getText().toString();
				if (name != null && !name.trim().equals("")) {
					if (currentIndex == 2) {
						if (name.equals("全部")) {
							if (statusAreaIndex == 0) {
								break;
							}
							statusAreaIndex = 0;
							setAreaStatus();
							doSearch();
							break;
						}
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

					else if (currentIndex == 3) {
						if (name.equals("全部")) {
							if (statusTypeIndex != 0) {
								statusTypeIndex = 0;
								setTypeStatus();
								doSearch();
							}
							break;
						}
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
				}
			}
			break;
		}
	}

	/** 在后台线程执行搜索 */
	private void doSearch() {
		// The dialog is shown once per call and dismissed once per message 2, so queued searches
		// each open and close it.
		dialog.show();
		mExecutorService.execute(mSearchRunnable);
	}

	/** 查询数据 */
	private class SearchRunnable implements Runnable {

		@Override
		public void run() {
			// The lock is the reused runnable itself, while the single-thread executor already
			// keeps runs from overlapping.
			synchronized (this) {
				ArrayList<SceneArea> mList = mDB.searchSceneAreas(star, type, district, key, order, page);
				mHandler.obtainMessage(2, mList).sendToTarget();
			}
		}
	}

	private boolean showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to open even when it would otherwise decline.
		return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	private boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private ProgressDialog makeProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		// Back cancels the dialog but a touch outside does not; cancelling only hides it, and the
		// queued search still runs and posts its result.
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中……");
		return dialog;
	}

}
