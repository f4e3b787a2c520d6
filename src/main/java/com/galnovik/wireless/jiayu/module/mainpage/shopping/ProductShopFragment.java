/*
 * Lists shops that match a search key in a pull-to-refresh list and loads more rows as the user
 * pulls up. A search runs on the activity's single-thread executor and posts page 1 back to
 * mHandler as message 1, which replaces shopList and closes the progress dialog. A pull-up posts
 * message 0 a second later, and onLoading appends the next eight-row page. The adapter wraps the
 * same shopList object, so changes made here show only after notifyDataSetChanged, and onKeySearch
 * stores the key that both paths query with.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.ISearchListener;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.util.DeviceInfo;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Silences the lint check for the constructor that takes the activity, which newInstance uses to
 * build the fragment.
 */
@SuppressLint("ValidFragment")
public class ProductShopFragment extends Fragment implements ISearchListener {

	private JShoppingActivity mActivity;
	private MyQuery mQuery;
	private PullToRefreshListView mListView;
	private ListViewAdapter mAdapter;
	private ArrayList<Shop> shopList;//店铺
	private ImageLoader mImageLoader;
	/**
	 * True until the first search result arrives; that first search shows no dialog, and its
	 * result calls setDismissDialog instead of dismissDialog.
	 */
	private boolean isFirst = true;
	/**
	 * Key passed to searchShop; it stays empty until onKeySearch sets it.
	 */
	private String key = "";
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoading();
				break;
			case 1:
				// A null result keeps the old rows, but the dialog is still closed below.
				if(msg.obj!=null){
					shopList.clear();
					shopList.addAll((ArrayList<Shop>) msg.obj);
					mAdapter.notifyDataSetChanged();
					// Scrolls back to the top so a new search starts at its first row.
					mListView.getRefreshableView().setSelection(0);
				}
				if(isFirst){
					isFirst=false;
					mActivity.setDismissDialog();
				}else{
					mActivity.dismissDialog();
				}
				break;
		
			default:
				break;
			}
		};
	
	}; 
	
	public static ProductShopFragment newInstance(JShoppingActivity activity) {
		return new ProductShopFragment(activity);

	}

	public ProductShopFragment(JShoppingActivity activity) {
		mActivity = activity;
		mQuery = new MyQuery(mActivity);
		mImageLoader = new ImageLoader(mQuery);
		shopList = new ArrayList<Shop>();
		mAdapter = new ListViewAdapter(mActivity, shopList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_fragment, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The one-second delay posts message 0, so onLoading runs through mHandler rather
				// than inside the refresh callback.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		// The first search starts as soon as the view exists; isFirst is still true, so no dialog
		// is shown.
		doSearch();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A pull-up still waiting would load into a list that is gone.
		mHandler.removeMessages(0);
	}

	private void doSearch() {
		if(!isFirst){
			mActivity.showDialog("");
		}
		
		// The query runs off the main thread, and its result comes back through mHandler, where
		// the list is changed.
		mActivity.getSingleThreadLoop().execute(mRunnable);
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {

			// Always asks for page 1, because a new search replaces the whole list.
			ArrayList<Shop> dataList = mActivity.mDB.searchShop(key, 1);
			mHandler.obtainMessage(1, dataList).sendToTarget();
		}
	};

	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Shop> dataList;

		public ListViewAdapter(Context context, ArrayList<Shop> list) {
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
			Shop data = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hotelmain_list_item, parent, false);

			}
			// Points mQuery at this row so mQuery.id finds the image view inside it and not in a
			// row bound earlier.
			mQuery.recycle(convertView);
			TextView hotelName = (TextView) convertView.findViewById(R.id.spot_name);
			hotelName.setText(data.getName());
			// Uses the first image's thumbnail when there is one; otherwise it passes null so the
			// placeholder icon shows.
			if(data.getImages().size()>0 && !TextUtils.isEmpty((data.getImages().get(0).getThumbnailUrl()))){
				mImageLoader.setImageView(mQuery.id(R.id.image_spot), data.getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
			}
			else {
				mImageLoader.setImageView(mQuery.id(R.id.image_spot), null, R.drawable.icon_zhijiao);
			}
		
			TextView phoneNumber = (TextView) convertView.findViewById(R.id.spot_call_number);
			phoneNumber.setText(data.getTelephone());
			ImageView ivPhoneCall = (ImageView) convertView.findViewById(R.id.spot_call);
			// The call icon carries the phone number and the row carries its Shop, and
			// onClickListener reads each back from the tag.
			ivPhoneCall.setTag(data.getTelephone());
			ivPhoneCall.setOnClickListener(onClickListener);
			convertView.setTag(data);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_scenic:
					// The Shop comes from the tag that getView set on the row.
					startActivity(new Intent(mContext, ShopDetailsActivity.class).putExtra("Shop", (Shop) v.getTag()));
					break;
				case R.id.spot_call:
					// Opens the dialer with the number filled in only when DeviceInfo reports a
					// phone device; ACTION_DIAL does not place the call itself.
					if (DeviceInfo.isPhoneDevice())
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
					break;
				}
			}
		};
	}

	@Override
	public void onKeySearch(String key) {
         // The key is stored before searching because mRunnable reads it when it runs.
         this.key = key;
         doSearch();
	}
    @Override
    public void onLoading() {
    	ArrayList<Shop> dataList = new ArrayList<Shop>();
    	// Pages are taken as eight rows. With 13 shops held, this asks for page 2 (13 / 8 + 1),
    	// and the first 5 rows (13 % 8) of that page are already in the list, so only rows from
    	// index 5 are appended. With 16 held, it asks for page 3 and skips none.
    	dataList = mActivity.mDB.searchShop(key, shopList.size() / 8 + 1);
    	int ignoreIndex = shopList.size() % 8;
    	// A null page, or a page holding exactly the rows already shown (an empty page when the
    	// count is a multiple of eight), ends loading with the end-of-list toast.
    	if (dataList != null && dataList.size() != ignoreIndex) {
    		// Only the rows past those already held are new.
    		shopList.addAll(dataList.subList(Math.min(ignoreIndex, dataList.size()), dataList.size()));
    		mAdapter.notifyDataSetChanged();
    		mListView.onRefreshComplete();
    	} else {
    		mActivity.MakeToast(getString(R.string.up_to_end));
    		// Both branches end the refresh so the pull-up indicator closes.
    		mListView.onRefreshComplete();
    	}

    }
}
