package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.VillageTour;
import com.galnovik.wireless.jiayu.module.base.MyQuery;

import java.util.ArrayList;

/**
 * 乡村旅游：民俗（mode 0）和集散中心（mode 1）列表
 */
public class VillageListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<VillageTour> dataList;
	private int mode;
	private MyQuery mQuery;

	public VillageListAdapter(Context context, ArrayList<VillageTour> dataList, int mode) {
		mContext = context;
		this.dataList = dataList;
		this.mode = mode;
		mQuery = new MyQuery((Activity) context);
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
		VillageTour village = dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.village_listitem1, null);
		}
		mQuery.recycle(convertView);
		mQuery.id(R.id.item_title).text(village.getName());
		mQuery.id(R.id.item_intro).text(village.getIntroduce());
		// 民俗写举办地点，集散中心写地址
		mQuery.id(R.id.spot_address).text((mode == 0 ? "地点：" : "地址：") + village.getAddress());
		// 无电话时不显示
		if (TextUtils.isEmpty(village.getTelephone())) {
			mQuery.id(R.id.spot_call_number).gone();
		} else {
			mQuery.id(R.id.spot_call_number).visible().text("电话：" + village.getTelephone());
		}
		return convertView;
	}
}
