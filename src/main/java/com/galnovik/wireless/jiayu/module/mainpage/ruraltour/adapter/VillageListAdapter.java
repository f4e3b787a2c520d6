/*
 * Fills title, intro, a labelled address and an optional phone line for village tour entries; mode
 * changes only the address label. Rows have no picture and no click handler.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.VillageTour;

import java.util.ArrayList;

/**
 * 乡村旅游：民俗（mode 0）和集散中心（mode 1）列表
 */
public class VillageListAdapter extends TourListAdapter<VillageTour> {
	/**
	 * Any value other than 0 gets the "地址：" label.
	 */
	private int mode;

	public VillageListAdapter(Context context, ArrayList<VillageTour> dataList, int mode) {
		super(context, dataList, R.layout.village_listitem1);
		this.mode = mode;
	}

	@Override
	protected void bind(View row, VillageTour village) {
		mQuery.id(R.id.item_title).text(village.getName());
		mQuery.id(R.id.item_intro).text(village.getIntroduce());
		// 民俗写举办地点，集散中心写地址
		mQuery.id(R.id.spot_address).text((mode == 0 ? "地点：" : "地址：") + village.getAddress());
		// 无电话时不显示
		if (TextUtils.isEmpty(village.getTelephone())) {
			mQuery.id(R.id.spot_call_number).gone();
		} else {
			// visible() is needed because a recycled row may have had the phone line hidden by an
			// earlier item with no phone.
			mQuery.id(R.id.spot_call_number).visible().text("电话：" + village.getTelephone());
		}
	}
}
