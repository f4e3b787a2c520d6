/*
 * Row adapter for scenic spots that shows only image and name. The SceneSpot row tag feeds the
 * shared listener, which opens ScenicspotActivity with the "Spot" extra.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.SceneSpot;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicspotActivity;

import java.util.ArrayList;

/**
 * 乡村旅游：风景名胜列表，点击进入景点详情
 */
public class SpotListAdapter extends TourListAdapter<SceneSpot> {

	public SpotListAdapter(Context context, ArrayList<SceneSpot> dataList) {
		super(context, dataList, R.layout.scenicspot_list_item);
	}

	@Override
	protected void bind(View row, SceneSpot spot) {
		setPicture(spot.getImages());
		mQuery.id(R.id.spot_name).text(spot.getName());
		// Set on every bind, so a recycled row always opens the spot it now shows.
		row.setTag(spot);
		row.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext, ScenicspotActivity.class).putExtra("Spot", (SceneSpot) v.getTag()));
		}
	};
}
