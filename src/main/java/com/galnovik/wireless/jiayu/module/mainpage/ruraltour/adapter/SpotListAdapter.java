package com.galnovik.wireless.jiayu.module.mainpage.ruraltour.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.SceneSpot;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicspotActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;

/**
 * 乡村旅游：风景名胜列表，点击进入景点详情
 */
public class SpotListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SceneSpot> dataList;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public SpotListAdapter(Context context, ArrayList<SceneSpot> dataList) {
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
		SceneSpot spot = dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scenicspot_list_item, null);
		}
		mQuery.recycle(convertView);
		String url = spot.getImages().size() > 0 ? spot.getImages().get(0).getThumbnailUrl() : null;
		mImageLoader.setImageView(mQuery.id(R.id.image_spot), url, R.drawable.icon_zhijiao);
		mQuery.id(R.id.spot_name).text(spot.getName());
		convertView.setTag(spot);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext, ScenicspotActivity.class).putExtra("Spot", (SceneSpot) v.getTag()));
		}
	};
}
