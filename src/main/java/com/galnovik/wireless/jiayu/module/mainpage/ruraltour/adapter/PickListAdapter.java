package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.PickInfo;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;

/**
 * 乡村旅游：采摘信息列表
 */
public class PickListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PickInfo> dataList;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public PickListAdapter(Context context, ArrayList<PickInfo> dataList) {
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
		PickInfo pick = dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pick_list_item, null);
		}
		mQuery.recycle(convertView);
		String url = pick.getImages().size() > 0 ? pick.getImages().get(0).getThumbnailUrl() : null;
		mImageLoader.setImageView(mQuery.id(R.id.image_spot), url, R.drawable.icon_zhijiao);
		mQuery.id(R.id.pickinfo_name).text(pick.getName());
		mQuery.id(R.id.pickinfo_address).text("地址：" + pick.getAddress());
		mQuery.id(R.id.pickinfo_call_number).text("电话：" + pick.getTelephone());
		mQuery.id(R.id.pickitem_price).text("价格：" + pick.getPriceRange());
		mQuery.id(R.id.pickitem_time).text("采摘时间：" + pick.getTimeRemark());
		return convertView;
	}
}
