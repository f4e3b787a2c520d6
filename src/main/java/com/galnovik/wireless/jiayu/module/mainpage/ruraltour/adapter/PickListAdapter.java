/*
 * Row adapter for picking spots: it binds the image, the name and four labelled fields, and sets
 * no click handler, so tapping a row does nothing.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.content.Context;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.PickInfo;

import java.util.ArrayList;

/**
 * 乡村旅游：采摘信息列表
 */
public class PickListAdapter extends TourListAdapter<PickInfo> {

	public PickListAdapter(Context context, ArrayList<PickInfo> dataList) {
		super(context, dataList, R.layout.pick_list_item);
	}

	@Override
	protected void bind(View row, PickInfo pick) {
		setPicture(pick.getImages());
		mQuery.id(R.id.pickinfo_name).text(pick.getName());
		// Labels are prepended unconditionally, so a missing value still shows its label followed
		// by whatever the getter returns.
		mQuery.id(R.id.pickinfo_address).text("地址：" + pick.getAddress());
		mQuery.id(R.id.pickinfo_call_number).text("电话：" + pick.getTelephone());
		mQuery.id(R.id.pickitem_price).text("价格：" + pick.getPriceRange());
		mQuery.id(R.id.pickitem_time).text("采摘时间：" + pick.getTimeRemark());
	}
}
