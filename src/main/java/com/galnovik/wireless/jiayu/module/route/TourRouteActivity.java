/*
 * Lists tour routes from the local database in a pull-to-refresh list that loads page by page, and
 * shows a chosen route's itinerary on the same screen. The list and the detail panel take turns:
 * showLine fills mDetail, hides the list and shows mDetailView, and back reverses this. Each point
 * in the itinerary opens the detail page for its kind, but only if the record exists in the local
 * database.
 */
package com.galnovik.wireless.jiayu.module.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.Line;
import com.galnovik.wireless.jiayu.entity.LineItem;
import com.galnovik.wireless.jiayu.entity.VirturalPoi;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 旅游线路：线路列表，点一条线路在本界面显示它的行程和景点
 */
public class TourRouteActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Holds every line loaded so far, in page order. Its size decides which page upToMore fetches
	 * next.
	 */
	private ArrayList<Line> mLines = new ArrayList<Line>();
	private PullToRefreshListView mListView;
	private LineAdapter mAdapter;
	// 线路详情：外层控制显示，里面放各段行程
	private View mDetailView;
	private LinearLayout mDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_route);

		mQ.id(R.id.NavigateTitle).text("线路");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mDetailView = findViewById(R.id.routeDetailLR);
		mDetail = (LinearLayout) findViewById(R.id.routeDetail);

		mListView = (PullToRefreshListView) findViewById(R.id.route_List);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				upToMore();
			}
		});
		mAdapter = new LineAdapter();
		mListView.setAdapter(mAdapter);
		mListView.getRefreshableView().setOnItemClickListener(this);

		// Page 1 is loaded at start.
		mLines.addAll(mDB.getLines(1));
		mAdapter.notifyDataSetChanged();
	}

	// 每页8条：取还没显示完的那一页，跳过其中已显示的
	private void upToMore() {
		// For example, with 8 lines shown it fetches page 2 and skips 0. With 13 shown it
		// refetches page 2 and skips the 5 already on screen, so if page 2 now has 6 rows, only
		// one is appended.
		ArrayList<Line> loadList = mDB.getLines(mLines.size() / 8 + 1);
		int ignoreIndex = mLines.size() % 8;
		// When the page holds nothing beyond what is already shown, the end-of-list toast appears
		// instead.
		if (loadList.size() <= ignoreIndex) {
			MakeToast(getString(R.string.up_to_end));
		} else {
			mLines.addAll(loadList.subList(ignoreIndex, loadList.size()));
			mAdapter.notifyDataSetChanged();
		}
		// This is called on both paths, so the refresh indicator always stops.
		mListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第0行是刷新头
		showLine(mLines.get(position - 1));
	}

	// 线路的各段行程（时间段和内容），每段下列出景点
	private void showLine(Line line) {
		// Clears the previous route's rows first, so switching routes does not stack itineraries.
		mDetail.removeAllViews();
		for (LineItem item : mDB.getLineItemByLineId(line.getId())) {
			// Inflating with a parent but attach=false keeps the parent's layout params; the row
			// is added explicitly below.
			View row = getLayoutInflater().inflate(R.layout.layout_route_detail_listitem, mDetail, false);
			((TextView) row.findViewById(R.id.route_line_index)).setText(item.getTime_bucket());
			((TextView) row.findViewById(R.id.route_info_txt)).setText(item.getContent());
			LinearLayout pois = (LinearLayout) row.findViewById(R.id.virturalpoi_List);
			for (VirturalPoi poi : item.getVirturalPois()) {
				View cell = getLayoutInflater().inflate(R.layout.virturalpoi_listitem, pois, false);
				mImageLoader.setImageView(new MyQuery(cell).id(R.id.poi_image), poi.getFirstImageUrl(), R.drawable.icon_zhijiao);
				((TextView) cell.findViewById(R.id.poiname)).setText(poi.getName());
				// The point is stored as the view's tag so the single shared listener knows which
				// point was tapped.
				cell.setTag(poi);
				cell.setOnClickListener(poiListener);
				pois.addView(cell);
			}
			mDetail.addView(row);
		}
		// The title shows the route name while details are open, and back restores "线路".
		mQ.id(R.id.NavigateTitle).text(line.getName());
		mListView.setVisibility(View.GONE);
		mDetailView.setVisibility(View.VISIBLE);
	}

	// 按景点所在的表打开它的页面，表名也是详情页取数据的键
	private View.OnClickListener poiListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VirturalPoi poi = (VirturalPoi) v.getTag();
			Serializable place = null;
			Class<?> cls = null;
			// The type is compared as an exact string. Any type other than the three listed leaves
			// place null, so nothing opens.
			if ("Scenic".equals(poi.getType())) {
				place = mDB.getSceneAreaById(poi.getId());
				cls = ScenicDetailsActivity.class;
			} else if ("Hotel".equals(poi.getType())) {
				place = mDB.getHotelById(poi.getId());
				cls = HotelDetailsActivity.class;
			} else if ("Shop".equals(poi.getType())) {
				place = mDB.getShopById(poi.getId());
				cls = ShopDetailsActivity.class;
			}
			// 本地库里没有的不打开
			if (place != null) {
				startActivity(new Intent(TourRouteActivity.this, cls).putExtra(poi.getType(), place));
			}
		}
	};

	// 看线路详情时回到线路列表，否则退出
	private void back() {
		// Both the header's left button and the system back key come here, so the two behave the
		// same.
		if (mDetailView.getVisibility() == View.VISIBLE) {
			mDetailView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mQ.id(R.id.NavigateTitle).text("线路");
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			back();
			break;
		}
	}

	class LineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLines.size();
		}

		@Override
		public Object getItem(int position) {
			return mLines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and both text fields are set on every call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_route_listitem, parent, false);
			}
			Line line = mLines.get(position);
			((TextView) convertView.findViewById(R.id.routename)).setText(line.getName());
			((TextView) convertView.findViewById(R.id.routeintro)).setText(line.getIntro());
			return convertView;
		}
	}
}
