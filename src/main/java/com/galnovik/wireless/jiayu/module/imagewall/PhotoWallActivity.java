/*
 * Shows a grid of photo sets, fetched RANGE at a time from UrlSource.getTeams for map MAP_ID, with
 * each set kept as its raw JSON object in mTeams. The first batch loads with a progress dialog,
 * and each pull on the grid asks for the next batch after what is already shown. Tapping a set
 * passes its "Pictures" addresses to GalnovikPhotoActivity.
 */
package com.galnovik.wireless.jiayu.module.imagewall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美图：图集墙，上拉加载下一段，点图集看其中的图片
 */
public class PhotoWallActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 美图所在的地图 */
	private static final int MAP_ID = 10;
	/** 每次取的图集数 */
	private static final int RANGE = 9;

	private ArrayList<JSONObject> mTeams = new ArrayList<JSONObject>();
	private PullToRefreshGridView mGridView;
	private TeamAdapter mAdapter;
	private String mTeamsUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);

		mQ.id(R.id.NavigateTitle).text("美图");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);

		mGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				requestTeams(false);
			}
		});
		GridView grid = mGridView.getRefreshableView();
		grid.setNumColumns(3);
		mAdapter = new TeamAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);

		requestTeams(true);
	}

	// 从已显示的个数起取下一段（endIndex不含）
	private void requestTeams(boolean withDialog) {
		// The range starts at the number of sets already held. With 18 shown, the request asks for
		// 18 up to 27, not including 27.
		mTeamsUrl = UrlSource.getTeams(MAP_ID, "", mTeams.size(), mTeams.size() + RANGE);
		if (withDialog) {
			sendRequestWithDialog(mTeamsUrl, null, "responseTeams");
		} else {
			sendRequest(mTeamsUrl, null, "responseTeams");
		}
	}

	public void responseTeams(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力！");
		} else if (url.equals(mTeamsUrl)) {
			JSONArray array = result.optJSONArray("Result");
			// An empty or missing Result means there are no further sets, which is reported with
			// the up_to_end message.
			if (array == null || array.length() == 0) {
				MakeToast(getString(R.string.up_to_end));
			} else {
				for (int i = 0; i < array.length(); i++) {
					mTeams.add(array.optJSONObject(i));
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		// Runs on every path, failures included, so the pull-to-refresh indicator always stops.
		mGridView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONArray pictures = mTeams.get(position).optJSONArray("Pictures");
		ArrayList<String> list = new ArrayList<String>();
		// A set without "Pictures" gives an empty list, which the photo screen shows with no
		// pages.
		for (int i = 0; pictures != null && i < pictures.length(); i++) {
			list.add(pictures.optString(i));
		}
		startActivity(new Intent(this, GalnovikPhotoActivity.class).putExtra("list", list));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}

	class TeamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTeams.size();
		}

		@Override
		public Object getItem(int position) {
			return mTeams.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled, and each call rebinds the thumbnail, with
			// R.drawable.icon_zhijiao passed to the image loader, and the set name.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.icon_layout, parent, false);
			}
			JSONObject team = mTeams.get(position);
			mImageLoader.setImageView(new MyQuery(convertView).id(R.id.iconImg), team.optString("ThumbnailUrl"), R.drawable.icon_zhijiao);
			((TextView) convertView.findViewById(R.id.iconname)).setText(team.optString("Name"));
			return convertView;
		}
	}
}
