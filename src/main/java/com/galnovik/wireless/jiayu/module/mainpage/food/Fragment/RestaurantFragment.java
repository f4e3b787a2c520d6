/*
 * Lists restaurants from the local database for FoodActivity. A keyword search runs on
 * FoodActivity's single-thread loop and posts page 1 to mHandler, which replaces the list. Pulling
 * up from the end waits one second through mHandler, then loads the next page synchronously on the
 * UI thread. The first result closes FoodActivity's own loading dialog through setDismissDialog,
 * while later searches show and dismiss their own dialog. Rows open ShopDetailsActivity or dial
 * the shop.
 */
package com.galnovik.wireless.jiayu.module.mainpage.food.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.jiayu.util.DeviceInfo;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 餐厅列表（FoodActivity的第0页）
 */
@SuppressLint("ValidFragment")
public class RestaurantFragment extends Fragment implements ISearchListener {

	/**
	 * The hosting activity from the constructor; database, thread loop, dialogs and toasts all go
	 * through it.
	 */
	private FoodActivity _context;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	private PullToRefreshListView mListView;
	/**
	 * Built at field initialisation and reads shopList directly, so every change to shopList must
	 * be followed by notifyDataSetChanged.
	 */
	private ListViewAdapter mAdapter = new ListViewAdapter();
	private ArrayList<Shop> shopList = new ArrayList<Shop>();
	private boolean isFirst = true; // 第一次结果交给FoodActivity关加载框
	/**
	 * Empty until onKeySearch sets it; search and paging both use the current key, so paging
	 * continues the latest search.
	 */
	private String key = "";

	public RestaurantFragment(FoodActivity context) {
		_context = context;
		mQuery = new MyQuery(context);
		mImageLoader = new ImageLoader(mQuery);
	}

	public static RestaurantFragment newInstance(FoodActivity context) {
		return new RestaurantFragment(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.food_fragment_restaurant, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 一秒后加载下一页
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		// Runs the first search as soon as the view exists, so the list fills before any search
		// from FoodActivity.
		doSearch();
		return view;
	}

	private void doSearch() {
		// 第一次不弹框，由FoodActivity的加载框代替
		if (!isFirst) {
			_context.showDialog("");
		}
		// The query runs off the UI thread, and results come back to mHandler as message 1.
		_context.getSingleThreadLoop().execute(mSearchRunnable);
	}

	private Runnable mSearchRunnable = new Runnable() {
		@Override
		public void run() {
			// Always requests page 1 with an empty first argument and the current key; onLoading
			// handles later pages.
			mHandler.obtainMessage(1, _context.mDB.searchRestaurant("", key, 1)).sendToTarget();
		}
	};

	@Override
	public void onKeySearch(String key) {
		this.key = key;
		doSearch();
	}

	@Override
	public void onLoading() {
		// 每页8条：按已有条数取其所在页，多出已有余数的才是新的
		ArrayList<Shop> more = _context.mDB.searchRestaurant("", key, shopList.size() / 8 + 1);
		int ignoreIndex = shopList.size() % 8;
		// A page with no more rows than the skip holds nothing new, so only the end-of-list toast
		// is shown.
		if (more.size() <= ignoreIndex) {
			_context.MakeToast(getString(R.string.up_to_end));
		} else {
			shopList.addAll(more.subList(ignoreIndex, more.size()));
			mAdapter.notifyDataSetChanged();
		}
		// Always ends the pull indicator, whether or not rows were added.
		mListView.onRefreshComplete();
	}

	// 处理UI层消息：0上拉加载，1搜索结果
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoading();
				break;
			case 1:
				shopList.clear();
				// Results replace the list rather than extend it, and the selection jumps back to
				// the top.
				shopList.addAll((ArrayList<Shop>) msg.obj);
				mAdapter.notifyDataSetChanged();
				mListView.getRefreshableView().setSelection(0);
				// isFirst flips once, so setDismissDialog handles only the first result and
				// dismissDialog handles later ones. This matches doSearch, which skips showDialog
				// only the first time.
				if (isFirst) {
					isFirst = false;
					_context.setDismissDialog();
				} else {
					_context.dismissDialog();
				}
				break;
			}
		}
	};

	/**
	 * 列表适配器
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Shop shop = shopList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(R.layout.food_restaurant_listitem, parent, false);
			}
			// Points the shared mQuery at this row, so the id lookups below resolve inside it.
			mQuery.recycle(convertView);
			// 没有图片时显示占位图
			String url = shop.getImages().size() > 0 ? shop.getImages().get(0).getThumbnailUrl() : null;
			mImageLoader.setImageView(mQuery.id(R.id.image_restaurant), url, R.drawable.icon_zhijiao);
			((TextView) convertView.findViewById(R.id.restaurant_name)).setText(shop.getName());
			((TextView) convertView.findViewById(R.id.shop_address)).setText(shop.getAddress());
			((TextView) convertView.findViewById(R.id.restaurant_phone)).setText(shop.getTelephone());
			View call = convertView.findViewById(R.id.restaurant_call);
			// The phone number travels in the tag, so the shared listener can dial without knowing
			// the row.
			call.setTag(shop.getTelephone());
			call.setOnClickListener(onClickListener);
			// The listener reads this Shop tag back in its layout_restaurant case, which matches
			// only when the row's root view has that id.
			convertView.setTag(shop);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_restaurant:
					startActivity(new Intent(_context, ShopDetailsActivity.class).putExtra("Shop", (Shop) v.getTag()));
					break;
				case R.id.restaurant_call:
					// Dialling happens only on devices DeviceInfo reports as phones; elsewhere the
					// tap does nothing.
					if (DeviceInfo.isPhoneDevice()) {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
					}
					break;
				}
			}
		};
	}
}
