package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;

/**
 * 乡村旅游：农家店列表，点击进入农家乐商铺详情
 */
public class AgricolaListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Shop> dataList;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public AgricolaListAdapter(Context context, ArrayList<Shop> dataList) {
		mContext = context;
		this.dataList = dataList;
		mQuery = new MyQuery((Activity) context);
		mImageLoader = new ImageLoader(mQuery);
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
		Shop shop = dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hotel_list_item, null);
		}
		mQuery.recycle(convertView);
		String url = shop.getImages().size() > 0 ? shop.getImages().get(0).getThumbnailUrl() : null;
		mImageLoader.setImageView(mQuery.id(R.id.image_spot), url, R.drawable.icon_zhijiao);
		mQuery.id(R.id.hotel_name).text(shop.getName());
		mQuery.id(R.id.hotel_address).text(shop.getAddress());
		mQuery.id(R.id.hotel_price).text(shop.getConsumption());
		convertView.setTag(shop);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// type 1：列出商铺的菜品或特产；intoType 1：标题为农家乐
			mContext.startActivity(new Intent(mContext, ShopDetailsActivity.class).putExtra("Shop", (Shop) v.getTag()).putExtra("type", 1).putExtra("intoType", 1));
		}
	};
}
