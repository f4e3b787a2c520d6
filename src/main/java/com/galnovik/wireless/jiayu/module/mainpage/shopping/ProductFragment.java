/*
 * Shows goods found by a search key, loaded through the hosting JShoppingActivity's mDB and its
 * single-thread executor. onCreateView binds the list and runs a search: mRunnable queries page 1
 * with no type and order 0 on the executor and posts message 1, which replaces goodList on the
 * main thread. onKeySearch sets a new key and searches again. Pulling up posts message 0 a second
 * later so that onLoading appends the next page. The first result only calls setDismissDialog,
 * while later searches pair showDialog with dismissDialog.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The ValidFragment lint check is suppressed because the fragment receives its activity through
 * the constructor.
 */
@SuppressLint("ValidFragment")
public class ProductFragment extends Fragment implements ISearchListener {
	private MyQuery mQuery;
	private JShoppingActivity mActivity;
	private PullToRefreshListView mListView;
	private ListViewAdapter mAdapter;
	private ImageLoader mImageLoader;

	private ArrayList<Good> goodList;
	/**
	 * True until the first search result has been handled; it decides which dialog calls are made.
	 */
	private boolean isFirst = true;
	/**
	 * Current search key, set only by onKeySearch.
	 */
	private String key = "";

	/**
	 * Builds the query helper, image loader, list and adapter before any view exists; the adapter
	 * shares goodList, which is filled in place.
	 */
	public ProductFragment(JShoppingActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mQuery = new MyQuery(mActivity);
		mImageLoader = new ImageLoader(mQuery);
		goodList = new ArrayList<Good>();
		mAdapter = new ListViewAdapter(mActivity, goodList);
	}

	public static ProductFragment newInstance(JShoppingActivity ac) {
		return new ProductFragment(ac);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_fragment,
				container, false);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		mListView.setAdapter(mAdapter);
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
						// Loads the next page after 1000 ms through message 0.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
		// Each new view searches again with the current key.
		doSearch();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A pull-up still waiting would load into a list that is gone.
		mHandler.removeMessages(0);
	}

	/**
	 * Created with the fragment on the main thread; 0 loads more, and 1 carries a search result,
	 * where null keeps the current list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoading();
				break;
			case 1:
				if (msg.obj != null) {
					goodList.clear();
					goodList.addAll((ArrayList<Good>) msg.obj);
					mAdapter.notifyDataSetChanged();
					mListView.getRefreshableView().setSelection(0);
				}
				// Only the first result uses setDismissDialog, matching doSearch, which skips
				// showDialog on the first search.
				if (isFirst) {
					isFirst = false;
					mActivity.setDismissDialog();
				} else {
					mActivity.dismissDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			ArrayList<Good> dataList;
			// key is read when the task runs, so the latest key at that moment is used.
			dataList = mActivity.mDB.searchGoods("", key, 0, 1);
			mHandler.obtainMessage(1, dataList).sendToTarget();
		}
	};

	private void doSearch() {
		if (!isFirst) {
			mActivity.showDialog("");
		}
		mActivity.getSingleThreadLoop().execute(mRunnable);
	}

	@Override
	public void onKeySearch(String value) {
		key = value;
		doSearch();
	}

	@Override
	public void onLoading() {
		ArrayList<Good> mList = new ArrayList<Good>();
		// Same paging as the activity: with 8 rows held this asks for page 2 with ignoreIndex 0,
		// so an empty page 2 ends loading.
		mList = mActivity.mDB.searchGoods("", key, 0, goodList.size() / 8 + 1);
		int ignoreIndex = goodList.size() % 8;
		// A null page also ends loading.
		if (mList == null || ignoreIndex == mList.size()) {
			mActivity.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			// Only the rows past those already held are new.
			goodList.addAll(mList.subList(Math.min(ignoreIndex, mList.size()), mList.size()));
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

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

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.shopping_list_item, null);
			}
			mQuery.recycle(convertView);

			if (itemShopping.getImages().size() > 0
					&& !TextUtils.isEmpty(itemShopping.getImages().get(0)
							.getThumbnailUrl())) {
				mImageLoader.setImageView(mQuery.id(R.id.image_spot),
						itemShopping.getImages().get(0).getThumbnailUrl(),
						R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.image_spot),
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
			// A price equal to null in any letter case counts as missing, so the price range is
			// used instead.
			if (TextUtils.isEmpty(itemShopping.getPrice()) || itemShopping.getPrice().equalsIgnoreCase("null")) {
				if (!TextUtils.isEmpty(itemShopping.getPriceRange())) {
					foodsPrice.setText(itemShopping.getPriceRange());
				}
			} else {
				foodsPrice.setText("¥ " + itemShopping.getPrice());
			}
			// The tag lets the click listener find the Good by position; only a view with id
			// item_goods opens the details screen.
			convertView.setTag(position);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
}
