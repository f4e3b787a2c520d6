/*
 * Shows entertainment shops in a list, filtered by a grid of shop types and a search keyword.
 * onCreate loads the types on a background thread, and handler message 1 then builds the grid,
 * sets up the pull-up list and runs the first search. Every search, whether from a type tap, the
 * search button or a text edit, shows the dialog and runs SearchRunnable on a single-thread
 * executor. That runnable reads the type, key and page fields and posts message 2 with the
 * results. Pulling up the list posts message 0 a second later, which appends the next page through
 * mDB on the UI thread.
 */
package com.galnovik.wireless.jiayu.module.mainpage.entertainment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.entity.Type;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.util.DeviceInfo;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase.Mode;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JYEntertainmentActivity extends BaseActivity implements OnClickListener {

	/**
	 * Container of the type grid; its children are rows of four TextView cells, built by
	 * initTypeView and restyled by setTypeStatus.
	 */
	private LinearLayout layoutStatusType;
	/**
	 * Selected grid cell, counted row by row across all cells: 0 is the "全部" cell, and n selects
	 * typeList entry n-1.
	 */
	private int statusTypeIndex = 0;
	/**
	 * Type id passed to the query; empty means no type filter. Only setTypeStatus sets it.
	 */
	private String type = "";
	/**
	 * Search keyword passed to the query, written by the text watcher and by the search button.
	 */
	private String key = "";
	private int order = 0;
	/**
	 * Page used by SearchRunnable; setTypeStatus resets it to 1, while paging for more rows is
	 * derived from dataList's size instead.
	 */
	private int page = 1;

	private PullToRefreshListView mListView;
	private ListViewAdapter mListViewAdapter;
	/**
	 * The same list object is handed to the adapter, so it must be changed in place and followed
	 * by notifyDataSetChanged, never reassigned.
	 */
	private ArrayList<Shop> dataList = new ArrayList<Shop>();

	private ArrayList<Type> typeList = new ArrayList<Type>();

	private ProgressDialog dialog;
	private MyQuery mQuery;
	private ImageLoader mTourLoader;

	private EditText searchText;
	private ImageView searchSure;
	private TextView tvCancel;

	/**
	 * One worker thread runs searches in the order they are submitted, so their message 2 results
	 * arrive in that order and the last search's results are the ones left showing.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * A single runnable is reused for every search; it reads the current field values when it
	 * runs, not when it is queued.
	 */
	private SearchRunnable mSearchRunnable = new SearchRunnable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyentertainment_activity);

		mQuery = new MyQuery(this);
		mTourLoader = new ImageLoader(mQuery);

		initTitle();
		dialog = makeProgressDialog();

		// Load the shop types off the UI thread, then build the type grid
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

		// Hides the keyboard whenever the screen is left, whichever title panel is showing.
		searchText.requestFocus();
		hideSoftInput(searchText);
	}

	private void searchType() {
		// Replaces the list on the background thread; the UI thread reads it only after message 1,
		// which is posted after this returns.
		typeList = mDB.getTypes("娱乐商铺");
	}

	/**
	 * Starts with the normal title bar visible and the search bar hidden; the layout_search click
	 * swaps them in onClick.
	 */
	private void initTitle() {
		this.mQ.id(R.id.NavigateTitle).text("娱乐");
		this.mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
		this.mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		this.mQ.id(R.id.layout_back).clicked(this);
		this.mQ.id(R.id.layout_search).clicked(this);

		searchText = (EditText) findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		searchSure = (ImageView) findViewById(R.id.iv_little_search);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		searchSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

	}

	private void initTypeView(ArrayList<Type> names) {
		layoutStatusType = (LinearLayout) findViewById(R.id.layout_type);
		// With null names no grid is built; setTypeStatus then finds no rows and clears type.
		if (names != null) {
			// One extra cell for the "all" entry, laid out four per row
			int count = names.size() + 1;
			int row = 0;
			// Rounds up to whole rows, e.g. 8 types give count 9, 9 % 4 is 1, so row is 9/4 + 1 =
			// 3.
			if (count % 4 == 0) {
				row = (int) Math.floor(count / 4);
			} else {
				row = (int) Math.floor(count / 4) + 1;
			}
			for (int i = 0; i < row; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);

				for (int j = 0; j < 4; j++) {
					TextView areaTextView = new TextView(this);

					// Zero width with weight 1 splits each row into four equal cells; both margin
					// branches leave a 1-pixel bottom gap.
					LayoutParams textParams = new LinearLayout.LayoutParams(0,
							(int) getResources().getDimension(R.dimen.scenic_spot_height), 1);
					if (j == 3) {
						textParams.setMargins(0, 0, 0, 1);
					} else {
						textParams.setMargins(0, 0, 0, 1);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(R.color.white));
					areaTextView.setLayoutParams(textParams);

					// Cell number i*4+j is the same index that statusTypeIndex uses: cell 0 is
					// "全部" and cell k shows names[k-1]. Cells past count stay blank and get no
					// listener.
					if (i * 4 + j < count) {

						if (i == 0 && j == 0) {
							areaTextView.setText("全部");
						} else {
							areaTextView.setText(names.get(i * 4 + j - 1).getName());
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
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up from the end is enabled; the pull-down callback is empty.
		mListView.setMode(Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Message 0 runs upToMore on the UI thread after a one-second delay.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListViewAdapter = new ListViewAdapter(this, dataList);
		mListView.getRefreshableView().setAdapter(mListViewAdapter);

		// Applies the initial selection, cell 0, so that type is set before the first search.
		setTypeStatus();
	}

	private void upToMore() {

		ArrayList<Shop> loadList = new ArrayList<Shop>();
		// Page size is taken as 8: with 13 rows held, this asks for page 13/8+1 = 2, and
		// ignoreIndex is 5, the rows of page 2 already shown.
		loadList = mDB.getEntertainmentShop(type, key, dataList.size() / 8 + 1);
		int ignoreIndex = dataList.size() % 8;
		// If the page returns exactly the ignoreIndex rows already held, e.g. 5 again, there is
		// nothing new; the refresh indicator is cleared in both branches.
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			// Only the rows past those already held are new.
			dataList.addAll(loadList.subList(Math.min(ignoreIndex, loadList.size()), loadList.size()));
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	private void setTypeStatus() {
		// Walks every cell, resetting it to black on white, then colours the cell whose index
		// equals statusTypeIndex and derives type from it.
		int count = layoutStatusType.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusType.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView childTextView = (TextView) childLayout.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(R.color.white));
					childTextView.setTextColor(getResources().getColor(R.color.black));
					if (statusTypeIndex == i * 4 + j) {
						childTextView.setTextColor(getResources().getColor(R.color.scenic_spot_title));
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
		// Any change of selection restarts from the first page.
		page = 1;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_search:

			this.mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
			this.mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		case R.id.iv_little_search:
			// Unlike the watcher path, this keeps any apostrophes in the key.
			String content = searchText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				searchSure.requestFocus();
				hideSoftInput(searchSure);
				// 先清空输入框：它的监听会把key置空，之后再设置key
				searchText.setText("");
				key = content;
				// This is the second search queued here: clearing the box already queued one with
				// an empty key, and this one runs after it on the same worker.
				doSearch();
				this.mQ.id(R.id.layout_inner_search).visibility(View.GONE);
				this.mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);

			} else {
				MakeToast("查询内容不得为空！");
			}
			break;
		case R.id.tv_cancel:
			this.mQ.id(R.id.et_search).text("");

			this.mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			this.mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			break;
		default:
			// A cell of the type grid was tapped
			if (view instanceof TextView) {
				String name = ((TextView) view).getText().toString();
				if (name == null || name.trim().equals("")) {
					break;
				}

				if (name.equals("全部")) {
					// Tapping the already selected cell does nothing, so no repeat search is run.
					if (statusTypeIndex == 0) {
						break;
					}
					statusTypeIndex = 0;
					setTypeStatus();
					doSearch();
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
			break;
		}
	}

	private void doSearch() {
		// Only message 2 dismisses the dialog, so it stays up until a search result arrives.
		dialog.show();
		mExecutorService.execute(mSearchRunnable);
	}

	private boolean showSoftInput(View view) {
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	private boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private ProgressDialog makeProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		// The back key can cancel the dialog, but touches outside it cannot.
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中……");
		return dialog;
	}

	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Shop> dataList;

		public ListViewAdapter(Context mContext, ArrayList<Shop> list) {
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
			Shop itemShopping = dataList.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hotelmain_list_item, null);
			}

			// Points mQuery at this row so that the image_spot lookup below targets this row's
			// view.
			mQuery.recycle(convertView);

			// Uses the first image's thumbnail when there is one; otherwise icon_zhijiao is shown
			// with no URL.
			if (itemShopping.getImages().size() > 0
					&& !TextUtils.isEmpty(itemShopping.getImages().get(0).getThumbnailUrl())) {
				mTourLoader.setImageView(mQuery.id(R.id.image_spot), itemShopping.getImages().get(0)
						.getThumbnailUrl(), R.drawable.icon_zhijiao);
			} else {
				mTourLoader.setImageView(mQuery.id(R.id.image_spot), null, R.drawable.icon_zhijiao);
			}

			TextView foodsName = (TextView) convertView.findViewById(R.id.spot_name);
			foodsName.setText(itemShopping.getName());

			TextView foodsDetail = (TextView) convertView.findViewById(R.id.spot_call_number);
			foodsDetail.setText(itemShopping.getTelephone());
			// The position tag is how a row click finds its Shop; the call icon's tag carries the
			// phone number instead.
			convertView.setTag(position);
			convertView.setOnClickListener(onClickListener);

			ImageView ivPhoneCall = (ImageView) convertView.findViewById(R.id.spot_call);
			ivPhoneCall.setTag(itemShopping.getTelephone());
			ivPhoneCall.setOnClickListener(onClickListener);

			return convertView;
		}

		private OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// A row click reaches this case only when the inflated row's root has the id
				// item_scenic.
				case R.id.item_scenic:
					startActivity(new Intent(mContext, ShopDetailsActivity.class).putExtra("Shop", dataList.get((Integer) v
							.getTag())));
					break;
				case R.id.spot_call:
					// The dialer opens only on devices that DeviceInfo reports as phones;
					// elsewhere the tap is ignored.
					if (DeviceInfo.isPhoneDevice()) {
						mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
					}
					break;
				}

			}
		};

	}

	private class SearchRunnable implements Runnable {

		@Override
		public void run() {
			synchronized (this) {

				// Reads type, key and page as they are when the task starts, so changes made while
				// it waited in the queue are included.
				ArrayList<Shop> mList = mDB.getEntertainmentShop(type, key, page);
				mHandler.obtainMessage(2, mList).sendToTarget();
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The types are loaded: the grid is built before initStatus, because setTypeStatus
			// reads the grid, and the first search runs last.
			case 1:
				initTypeView(typeList);
				initStatus();
				doSearch();
				break;
			case 2:
				// A null result, or one that comes before message 1 has built the list, keeps the
				// current list, but the dialog is still dismissed; message 1 searches again.
				if (msg.obj != null && mListViewAdapter != null) {
					dataList.clear();
					dataList.addAll((ArrayList<Shop>) msg.obj);
					mListViewAdapter.notifyDataSetChanged();
					mListView.getRefreshableView().setSelection(0);
				}
				dialog.dismiss();
				break;
			// Posted by a pull-up; the load runs directly on the UI thread.
			case 0:
				upToMore();
				break;
			default:
				break;
			}
		};
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit starts a search, including the search button's setText(""), which runs
			// before that button sets key.
			key = searchText.getText().toString();
			// Apostrophes are stripped before the key reaches getEntertainmentShop.
			if (key.contains("'")) {
				key = key.replace("'", "");
			}
			doSearch();
		}
	};

	private OnKeyListener mOnKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only hides the keyboard and starts no search; returning false leaves Enter to the
			// EditText's normal handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) JYEntertainmentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			return false;
		}
	};

}
