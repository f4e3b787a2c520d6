/*
 * Lists shopping goods read from mDB, filtered by a type picked in a grid and by a search key.
 * onCreate reads the types on a plain thread and posts message 1. On that message the handler
 * builds the grid, the list and its adapter, then runs the first search. doSearch shows the
 * progress dialog and queues the shared SearchRunnable on a single-thread executor, which posts
 * message 2 with the first page; that replaces dataList and closes the dialog. Pulling up posts
 * message 0 a second later, and upToMore appends the next page on the handler's thread.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.Type;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JYShoppingActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private int currentIndex = -1;
	private int statusSortIndex = 0;
	private int statusGradeIndex = 0;
	/** 0不分类型，其余为类型序号加1 */
	private int statusTypeIndex = 0;
	private boolean isOpenedSort = false;
	private boolean isOpenedGrade = false;
	private boolean isOpenedType = false;

	private EditText searchText;
	private ImageView searchSure;
	private TextView tvCancel;

	private PullToRefreshListView mListView;
	private ListViewAdapter mListViewAdapter;
	private LinearLayout layoutStatusType;

	private ImageLoader mTourLoader;
	private MyQuery mQuery;
	private ProgressDialog dialog;

	/**
	 * Type id passed to searchGoods; empty means no type filter. Only setTypeStatus sets it.
	 */
	private String type = "";
	/**
	 * Search text with single quotes already removed by the text watcher; empty means no key
	 * filter.
	 */
	private String key = "";
	/**
	 * order is never changed from 0 here, and page is only reset to 1, so doSearch always loads
	 * the first page; later pages come through upToMore.
	 */
	private int order = 0;
	private int page = 1;

	/**
	 * Rows shown by the list; the adapter holds this same object, so changes made to it in place
	 * are what the adapter sees after notifyDataSetChanged.
	 */
	private ArrayList<Good> dataList = new ArrayList<Good>();
	/**
	 * Types read by searchType; grid cell k shows entry k - 1 and cell 0 is 全部.
	 */
	private ArrayList<Type> typeList = new ArrayList<Type>();

	/**
	 * One worker thread, so queued searches run one at a time in the order they were queued.
	 */
	private ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyentertainment_activity);
		mQuery = new MyQuery(this);
		mTourLoader = new ImageLoader(mQuery);

		initTitle();

		dialog = makeProgressDialog();

		// The type query runs off the main thread; message 1 brings control back to mHandler,
		// which builds the views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				searchType();
				mHandler.obtainMessage(1).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// hideSoftInput uses the window token of the view it is given, here the search box.
		searchText.requestFocus();
		this.hideSoftInput(searchText);
	}

	/**
	 * Runs on the thread started in onCreate; a null result leaves the grid empty and type
	 * unfiltered.
	 */
	private void searchType() {
		typeList = mDB.getTypes("购物");
	}

	/**
	 * Created on the main thread during construction, so every message is handled there: 0 loads
	 * the next page, 1 follows the type load, 2 carries a search result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The grid must exist before initStatus, whose setTypeStatus reads it to set type,
				// and the adapter must exist before the result of doSearch arrives.
				initTypeView(typeList);
				initStatus();
				doSearch();
				break;
			case 2:
				// A null result, or one that comes before message 1 has built the list, leaves the
				// current list as it is, but the dialog is still dismissed; message 1 searches
				// again.
				if (msg.obj != null && mListViewAdapter != null) {
					dataList.clear();
					dataList.addAll((ArrayList<Good>) msg.obj);
					mListViewAdapter.notifyDataSetChanged();
					// Jumps back to the first row after the list has been replaced.
					mListView.getRefreshableView().setSelection(0);
				}
				dialog.dismiss();
				break;
			case 0:
				JYShoppingActivity.this.upToMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts with the normal title bar shown and the search bar hidden, and sends clicks on back,
	 * search, confirm and cancel to onClick.
	 */
	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("购物");
		mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);

		searchText = (EditText) findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		searchSure = (ImageView) findViewById(R.id.iv_little_search);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		searchSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * Builds a grid of four cells per row; cell 0 reads 全部 and cell k shows names.get(k - 1), so a
	 * cell's index equals its statusTypeIndex. With 6 types count is 7, 7 % 4 is 3, so row is 7 /
	 * 4 + 1 = 2 and the eighth cell stays blank.
	 */
	private void initTypeView(ArrayList<Type> names) {
		layoutStatusType = (LinearLayout) findViewById(R.id.layout_type);
		if (names == null)
			return;
		final int count = names.size() + 1;
		// 每行显示4个,共多少行
		int row;
		if (count % 4 == 0) {
			row = (int) Math.floor(count / 4);
		} else {
			row = (int) Math.floor(count / 4) + 1;
		}
		for (int i = 0; i < row; i++) {
			final LinearLayout rowAreaLayout = new LinearLayout(this);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) getResources()
							.getDimension(R.dimen.scenic_spot_height));
			rowAreaLayout.setGravity(Gravity.CENTER);
			rowAreaLayout.setLayoutParams(layoutParams);
			for (int j = 0; j < 4; j++) {
				TextView areaTextView = new TextView(this);
				LayoutParams textParams = new LayoutParams(0,
						(int) getResources().getDimension(
								R.dimen.scenic_spot_height), 1);

				if (j == 3) {
					textParams.setMargins(0, 0, 0, 1);
				} else {
					textParams.setMargins(0, 0, 0, 1);
				}
				areaTextView.setGravity(Gravity.CENTER);
				areaTextView.setTextColor(getResources().getColor(
						R.color.spot_text));
				areaTextView.setBackgroundColor(getResources().getColor(
						R.color.white));
				areaTextView.setLayoutParams(textParams);
				// Cells past count are blank and get no click listener.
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

	/**
	 * Only pulling up from the end is enabled; pulling down does nothing.
	 */
	private void initStatus() {
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Delays the next-page load by 1000 ms through message 0.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
		// The adapter keeps a reference to dataList itself, not a copy.
		mListViewAdapter = new ListViewAdapter(JYShoppingActivity.this, dataList);
		mListView.getRefreshableView().setAdapter(mListViewAdapter);
		// Sets type from statusTypeIndex before the first doSearch.
		setTypeStatus();
	}

	/**
	 * Assumes pages of 8. With 13 rows shown, this asks for page 13/8+1 = 2 and expects a
	 * remainder of 5. If page 2 returns exactly 5 rows, those are the ones already shown, so the
	 * end has been reached. With 16 rows, ignoreIndex is 0, so an empty page 3 marks the end.
	 */
	private void upToMore() {
		ArrayList<Good> mList = new ArrayList<Good>();
		mList = mDB.searchGoods(type, key, order, dataList.size() / 8 + 1);
		int ignoreIndex = dataList.size() % 8;
		// A null page is taken as the end too.
		if (mList == null || ignoreIndex == mList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			// Only the rows past those already held are new.
			dataList.addAll(mList.subList(Math.min(ignoreIndex, mList.size()), mList.size()));
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Adapter over a list of Good; each row shows the first image's thumbnail, the name, intro and
	 * price, and opens ShoppingDetailsActivity when clicked.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Good> dataList;

		public ListViewAdapter(Context mContext, ArrayList<Good> list) {
			super();
			this.mContext = mContext;
			this.dataList = list;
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
			final Good itemShopping = dataList.get(position);

			// Inflates a row only when no view is given for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.shopping_list_item, null);
			}
			mQuery.recycle(convertView);

			// Without a first-image thumbnail, a null URL is passed with icon_zhijiao as the
			// fallback drawable.
			if (itemShopping.getImages().size() > 0
					&& !TextUtils.isEmpty(itemShopping.getImages().get(0)
							.getThumbnailUrl())) {
				mTourLoader.setImageView(mQuery.id(R.id.image_spot),
						itemShopping.getImages().get(0).getThumbnailUrl(),
						R.drawable.icon_zhijiao);
			} else {
				mTourLoader.setImageView(mQuery.id(R.id.image_spot),
						null, R.drawable.icon_zhijiao);
			}
			TextView foodsName = (TextView) convertView
					.findViewById(R.id.foods_name);
			foodsName.setText(itemShopping.getName());
			TextView foodsDetail = (TextView) convertView
					.findViewById(R.id.foods_jieshao);
			foodsDetail.setText(itemShopping.getIntro());
			TextView foodsPrice = (TextView) convertView
					.findViewById(R.id.foods_price);
			// A non-empty price is shown after ¥ and a space; otherwise a non-empty price range is
			// shown as it is.
			if (TextUtils.isEmpty(itemShopping.getPrice())) {
				if (!TextUtils.isEmpty(itemShopping.getPriceRange())) {
					foodsPrice.setText(itemShopping.getPriceRange());
				}
			} else {
				foodsPrice.setText("¥ " + itemShopping.getPrice());
			}
			// The position stored as tag lets the click listener find the Good in dataList.
			convertView.setTag(position);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the clicked view's id is item_goods; the Good is passed under the
				// extra name Goods.
				switch (v.getId()) {
				case R.id.item_goods:
					startActivity(new Intent(mContext,
							ShoppingDetailsActivity.class).putExtra("Goods",
							dataList.get((Integer) v.getTag())));
					break;
				}
			}
		};
	}

	/**
	 * Repaints every grid cell white with black text, colours the cell whose index i * 4 + j
	 * equals statusTypeIndex, and sets type from it: empty for 0, else the id of typeList entry
	 * statusTypeIndex - 1. For statusTypeIndex 5 that is row 1, column 1, and typeList.get(4).
	 * With no grid cells type is empty, and page returns to 1 either way.
	 */
	private void setTypeStatus() {
		final int count = layoutStatusType.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusType
						.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					final TextView childTextView = (TextView) childLayout
							.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					childTextView.setTextColor(getResources().getColor(
							R.color.black));
					if (statusTypeIndex == i * 4 + j) {
						childTextView.setTextColor(getResources().getColor(
								R.color.scenic_spot_title));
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

	/**
	 * On Enter only the keyboard is hidden; returning false lets the box still handle the key, and
	 * searching happens through the text watcher.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Handles the title bar and the search bar; the type cells have no id set, so they reach the
	 * default branch and are told apart by their text.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_search:
			mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		case R.id.iv_little_search:
			String content = searchText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				searchSure.requestFocus();
				hideSoftInput(searchSure);
				// 先清空输入框：它的监听会把key置空，之后再设置key
				searchText.setText("");
				key = content;
				// Searches again now that key holds the typed text; the watcher's search from the
				// clearing above was queued first, and the executor runs them in order.
				doSearch();
				mQ.id(R.id.layout_inner_search)
						.visibility(View.GONE);
				mQ.id(R.id.layout_inner_normal)
						.visibility(View.VISIBLE);
			} else {
				MakeToast("查询内容不得为空！");
			}
			break;
		case R.id.tv_cancel:
			// Clearing the box fires the text watcher, which sets key to empty and searches again.
			mQ.id(R.id.et_search).text("");
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			break;
		default:
			if (view instanceof TextView) {
				String name = ((TextView) view).getText().toString();
				// Blank filler cells are ignored. A name found twice in typeList selects its first
				// entry, and clicking the type already chosen does nothing.
				if (name != null && !name.trim().equals("")) {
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
				}
			}
			break;
		}
	}

	/**
	 * Every change to the box, including clearing it in code, sets key from its text without
	 * single quotes and runs a search.
	 */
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
			key = searchText.getText().toString();
			if (key.contains("'")) {
				key = key.replace("'", "");
			}
			doSearch();
		}
	};

	/**
	 * Each call shows the dialog, and each message 2 closes it.
	 */
	private void doSearch() {
		dialog.show();
		mExecutorService.execute(mSearchRunnable);
	}

	private SearchRunnable mSearchRunnable = new SearchRunnable();

	/**
	 * The single instance reads type, key, order and page when it runs, not when it is queued, so
	 * a run queued before a change may already see the new values.
	 */
	private class SearchRunnable implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				ArrayList<Good> mList = mDB.searchGoods(type, key, order, page);
				mHandler.obtainMessage(2, mList).sendToTarget();
			}
		}
	}

	/**
	 * Forces the keyboard up for the view and returns what InputMethodManager reports.
	 */
	private boolean showSoftInput(View view) {
		InputMethodManager mInputMethodManager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		return mInputMethodManager.showSoftInput(view,
				InputMethodManager.SHOW_FORCED);
	}

	private boolean hideSoftInput(View view) {
		InputMethodManager mInputMethodManager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		return mInputMethodManager.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	/**
	 * Back can close the dialog but a touch outside cannot; closing it does not stop a search
	 * already queued.
	 */
	@SuppressWarnings("deprecation")
	private ProgressDialog makeProgressDialog() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中……");
		return dialog;
	}
}
