/*
 * Row adapter for farm-stay shops on the hotel_list_item layout, showing name, address and
 * consumption. The Shop is stored as the row tag, so one shared listener can open
 * ShopDetailsActivity with it, adding the type and intoType extras, both set to 1.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;

import java.util.ArrayList;

/**
 * 乡村旅游：农家店列表，点击进入农家乐商铺详情
 */
public class AgricolaListAdapter extends TourListAdapter<Shop> {

	public AgricolaListAdapter(Context context, ArrayList<Shop> dataList) {
		super(context, dataList, R.layout.hotel_list_item);
	}

	@Override
	protected void bind(View row, Shop shop) {
		// setPicture looks up the image_spot id inside this row.
		setPicture(shop.getImages());
		mQuery.id(R.id.hotel_name).text(shop.getName());
		mQuery.id(R.id.hotel_address).text(shop.getAddress());
		mQuery.id(R.id.hotel_price).text(shop.getConsumption());
		// The tag is reset on every bind, so a recycled row opens the shop it currently shows.
		row.setTag(shop);
		row.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// type 1：列出商铺的菜品或特产；intoType 1：标题为农家乐
			mContext.startActivity(new Intent(mContext, ShopDetailsActivity.class).putExtra("Shop", (Shop) v.getTag()).putExtra("type", 1).putExtra("intoType", 1));
		}
	};
}
