/*
 * Base adapter for the rural-tour lists. It holds the caller's list by reference, inflates the
 * subclass's layout for new rows, points one shared MyQuery at the row being drawn and then calls
 * bind. Subclasses fill rows through mQuery and may call setPicture for the image_spot view.
 * Changes the caller makes to the list appear after notifyDataSetChanged.
 */
package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;

/**
 * 乡村旅游各列表共用的适配器：行用调用方自己的列表，由子类填一行
 */
abstract class TourListAdapter<T> extends BaseAdapter {
	protected final Context mContext;
	private final ArrayList<T> dataList;
	private final int mLayoutId;
	protected final MyQuery mQuery;
	private final ImageLoader mImageLoader;

	TourListAdapter(Context context, ArrayList<T> dataList, int layoutId) {
		mContext = context;
		this.dataList = dataList;
		mLayoutId = layoutId;
		// The context is cast to Activity for MyQuery, so any other Context type throws
		// ClassCastException here.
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
		// Rows are reused, so bind must set every field and visibility it touches, or a recycled
		// row keeps the previous item's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
		}
		// 之后的 mQuery.id 都在这一行里找
		mQuery.recycle(convertView);
		bind(convertView, dataList.get(position));
		return convertView;
	}

	/** 填一行 */
	protected abstract void bind(View row, T item);

	/** 行图片用第一张图的缩略图，没有图时用默认图 */
	protected void setPicture(ArrayList<Image> images) {
		// Uses a null url and the icon_zhijiao fallback when the list has no images.
		String url = images.size() > 0 ? images.get(0).getThumbnailUrl() : null;
		mImageLoader.setImageView(mQuery.id(R.id.image_spot), url, R.drawable.icon_zhijiao);
	}
}
