/*
 * Shows a pull-to-refresh list of news topics, fetched from a paged URL with type 1 and 8 topics
 * per page, and opens a detail screen for a tapped row. On create the shared list is emptied, the
 * last saved JSON response is shown at once, and a fresh first page is requested. Each request
 * names its handler (firstInitHotFocusData, downLatest or upMore), which rebuilds or extends that
 * list. A handler compares the response URL with the URL last stored for its kind of request, so a
 * stale reply does not touch the list. The adapter reads the same list, so each change is followed
 * by notifyDataSetChanged.
 */
package com.galnovik.wireless.jiayu.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Topic;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.hotspot.NewsDetailActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.MarqueeTextView;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻资讯列表页
 */
public class NewsListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private MyQuery mQ;
	private ImageLoader mImageLoader;
	/**
	 * Static, so the list outlives this activity and is shared by every instance. onCreate clears
	 * it, and notifyFresh lets code that changes it redraw the rows.
	 */
	public static ArrayList<Topic> mDatArrayList = new ArrayList<Topic>();
	private PullToRefreshListView mPullRefreshListView;
	private ListViewAdapter mAdapter;

	/**
	 * Each URL field keeps the last request of its kind; the matching handler ignores a response
	 * whose URL differs.
	 */
	private String initNewsUrl = "";
	private String downLatestUrl = "";
	private String upMoreUrl = "";

	/**
	 * Topic type passed to every list URL; the handlers separately build each Topic with 1.
	 */
	private int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 上次进入时的数据不再显示，先显示缓存再请求
		mDatArrayList.clear();

		setContentView(R.layout.layout_new_list);

		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);

		initViewPager();
		initTextView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViewPager() {
		initRefreshView();
		initAdapter();

		initNewsUrl = UrlSource.getTopicListUrl(type, 8, 1);
		try {
			// Shows the saved response before the network reply arrives. If no cache is stored or
			// it is not valid JSON, the exception is printed and only the request below fills the
			// list.
			initHotFocusData(initNewsUrl, new JSONObject(KApplication.s_preferences.getNewsOld()), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The last argument names the handler for the response; firstInitHotFocusData replaces the
		// cached rows with the server's page 1.
		sendRequestWithDialog(initNewsUrl, null, "firstInitHotFocusData");
	}

	private void initRefreshView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always asks for page 1 again, and downLatest then replaces the whole
				// list.
				downLatestUrl = UrlSource.getTopicListUrl(type,8,1);
				sendRequest(downLatestUrl, null, "downLatest");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page holding the row after the last one. With 20 rows, 20/8+1 = 3;
				// page 3 covers rows 17 to 24, and upMore skips the first 20%8 = 4, which are
				// already held.
				upMoreUrl = UrlSource.getTopicListUrl(type,8,mDatArrayList.size()/8+1);
				sendRequest(upMoreUrl, null, "upMore");
			}

		});

	}

	private void initAdapter() {
		ListView actualListView = mPullRefreshListView.getRefreshableView();

		mAdapter = new ListViewAdapter(this, mDatArrayList);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
	}

	/**
	 * Handles the cached response passed from initViewPager. It appends rows rather than replacing
	 * them, and writes the cache back only while the list is empty.
	 */
	public void initHotFocusData(String url, JSONObject result, AjaxStatus status){
		if (result != null) {
			JSONArray array = result.optJSONArray("Result");
			if (array != null) {
				// 请求都是 Asyn,可能取道数据与上次请求不一致的情况
				if (!url.equals(initNewsUrl)) {
					return;
				}


				if (mDatArrayList.size() == 0) {
					KApplication.s_preferences.setNewsOld(result.toString());
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Topic tp = new Topic(1, obj);
						mDatArrayList.add(tp);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Network reply for page 1: saves it as the new cache, then clears the list so the cached rows
	 * are replaced instead of duplicated. A null result only shows a toast.
	 */
	public void firstInitHotFocusData(String url, JSONObject result,
			AjaxStatus status) {
		if (result != null) {
			JSONArray array = result.optJSONArray("Result");
			if (array != null) {
				if (!url.equals(initNewsUrl)) {
					return;
				}

				KApplication.s_preferences.setNewsOld(result.toString());
				mDatArrayList.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Topic tp = new Topic(1, obj);
						mDatArrayList.add(tp);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
	}

	/**
	 * Pull-down reply replaces the list with page 1. onRefreshComplete runs on every path,
	 * including a failed or stale reply, so the refresh indicator always stops.
	 */
	public void downLatest(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (url.equals(downLatestUrl)) {
				JSONArray array = result.optJSONArray("Result");
				if (array != null) {
					mDatArrayList.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							Topic tp = new Topic(1,obj);
							mDatArrayList.add(tp);
						}
					}
				}

			}
			mAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		mPullRefreshListView.onRefreshComplete();

	}

	/**
	 * Pull-up reply appends only the items not already held; ignoreIndex counts the rows of the
	 * requested page that are already in the list.
	 */
	public void upMore(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (url.equals(upMoreUrl)) {
				JSONArray array = result.optJSONArray("Result");
				int ignoreIndex = mDatArrayList.size() % 8;
				if (array != null) {
					// Equal counts mean nothing new came back. With 16 rows, page 3 is requested
					// and ignoreIndex is 0, so an empty array gives 0 == 0 and the end-of-list
					// toast shows.
					if (ignoreIndex == array.length()) {
						MakeToast(getString(R.string.up_to_end));
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							if (i < ignoreIndex)
								continue;
							Topic tp = new Topic(1,obj);
							mDatArrayList.add(tp);
						}
					}
				}

			}
			mAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		mPullRefreshListView.onRefreshComplete();

	}

	private void initTextView() {
		((MarqueeTextView) findViewById(R.id.NavigateTitle)).setText("资讯");
		// Shows the back control; onClick finishes the activity when it is tapped.
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}

	}

	class ListViewAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Topic> mDataList;

		public ListViewAdapter(Context context, ArrayList<Topic> datalist) {
			mContext = context;
			mDataList = datalist;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Topic data = mDataList.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.news_list_item, null);
			}
			// Rebinds mQ to this row, so the id() lookups below find views inside the row rather
			// than in the activity layout.
			mQ.recycle(convertView);

			if (!TextUtils.isEmpty(data.getDigestImageUrl())) {
				mImageLoader.setImageView(
						mQ.id(R.id.news_image),
						data.getDigestImageUrl(), R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(
						mQ.id(R.id.news_image), null,
						R.drawable.icon_zhijiao);
			}
			mQ.id(R.id.news_digest).text(data.getDigest());
			mQ.id(R.id.news_title).text(data.getTitle());
			mQ.id(R.id.news_time).text(data.getCreateTime());

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, NewsDetailActivity.class);
		// Row positions run one ahead of the list index: row 1 maps to element 0.
		i.putExtra("title", mDatArrayList.get(position - 1).getTitle());
		i.putExtra("content", mDatArrayList.get(position - 1).getDetails());
		startActivity(i);
	}

	public void notifyFresh() {
		mAdapter.notifyDataSetChanged();
	}
}
