package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;

/**
 * 乡村旅游：当地特产列表，点击进入土特产详情
 */
public class ProductListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Good> dataList;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public ProductListAdapter(Context context, ArrayList<Good> dataList) {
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
		Good good = dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_list_item, null);
		}
		mQuery.recycle(convertView);
		String url = good.getImages().size() > 0 ? good.getImages().get(0).getThumbnailUrl() : null;
		mImageLoader.setImageView(mQuery.id(R.id.image_spot), url, R.drawable.icon_zhijiao);
		mQuery.id(R.id.foods_name).text(good.getName());
		mQuery.id(R.id.foods_jieshao).text(good.getIntro());
		// 无单价时显示价格区间
		if (TextUtils.isEmpty(good.getPrice()) || good.getPrice().equals("null")) {
			mQuery.id(R.id.foods_price).text(good.getPriceRange());
		} else {
			mQuery.id(R.id.foods_price).text("¥ " + good.getPrice());
		}
		convertView.setTag(good);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// type 1：标题为土特产
			mContext.startActivity(new Intent(mContext, ShoppingDetailsActivity.class).putExtra("Goods", (Good) v.getTag()).putExtra("type", 1));
		}
	};
}
