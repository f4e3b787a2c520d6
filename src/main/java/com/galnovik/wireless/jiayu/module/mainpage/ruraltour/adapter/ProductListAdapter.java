/*
 * Row adapter for local goods showing image, name, intro and a price. The Good is kept as the row
 * tag, so the shared listener can open ShoppingDetailsActivity with the "Goods" extra and type 1.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.module.mainpage.shopping.ShoppingDetailsActivity;

import java.util.ArrayList;

/**
 * 乡村旅游：当地特产列表，点击进入土特产详情
 */
public class ProductListAdapter extends TourListAdapter<Good> {

	public ProductListAdapter(Context context, ArrayList<Good> dataList) {
		super(context, dataList, R.layout.shopping_list_item);
	}

	@Override
	protected void bind(View row, Good good) {
		setPicture(good.getImages());
		mQuery.id(R.id.foods_name).text(good.getName());
		mQuery.id(R.id.foods_jieshao).text(good.getIntro());
		// 无单价时显示价格区间
		if (TextUtils.isEmpty(good.getPrice()) || good.getPrice().equals("null")) {
			mQuery.id(R.id.foods_price).text(good.getPriceRange());
		} else {
			mQuery.id(R.id.foods_price).text("¥ " + good.getPrice());
		}
		row.setTag(good);
		row.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// type 1：标题为土特产
			mContext.startActivity(new Intent(mContext, ShoppingDetailsActivity.class).putExtra("Goods", (Good) v.getTag()).putExtra("type", 1));
		}
	};
}
