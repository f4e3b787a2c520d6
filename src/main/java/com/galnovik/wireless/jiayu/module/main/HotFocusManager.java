/*
 * Runs a two-tab community screen: tab 0 lists posts and tab 1 lists news, each tab's topics held
 * in a LinkedList inside the static mDataMap, keyed by tab index. When a tab first opens, it shows
 * the reply cached in KApplication preferences and then asks the server for page 1 of 8 items.
 * Pull-down replaces the list with a fresh page 1, and pull-up appends the next page. Replies
 * arrive in the public methods whose names are passed to sendRequest and sendRequestWithDialog.
 * curIndex decides the request type, which list gets the refresh listener, the adapter, the row
 * layout and where the tab indicator sits, so it must be updated before those are rebuilt.
 */
package com.galnovik.wireless.jiayu.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Topic;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.base.SinglePhotoActivity;
import com.galnovik.wireless.jiayu.module.hotspot.HotSpotDetailActivity;
import com.galnovik.wireless.jiayu.module.hotspot.NewTopicActivity;
import com.galnovik.wireless.jiayu.module.hotspot.NewsDetailActivity;
import com.galnovik.wireless.jiayu.util.DateTimeTool;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.MarqueeTextView;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotFocusManager extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Shared by every instance of this activity; onCreate replaces both lists, so reopening the
	 * screen starts with empty tabs.
	 */
	public static Map<Integer, LinkedList<Topic>> mDataMap = new HashMap<Integer, LinkedList<Topic>>();
	private ViewPager viewPager;// 页卡内容
	private MyQuery mQ;
	private ListViewAdapter newsAdapter;
	private ListViewAdapter actAdapter;
	private ListViewAdapter mAdapter;
	private List<View> views;// 页卡视图
	private View view2, view3;
	private ImageView imageView;// 选中指示线
	private TextView textView1, textView3, publish;

	/**
	 * bmpW is the indicator width (half the screen) and also the step each tab moves it; curIndex
	 * is the selected tab.
	 */
	private int bmpW, curIndex = 0;// 页卡切换动画

	private PullToRefreshListView mPullRefreshListView;
	private String downLatestUrl = "";
	private String upMoreUrl = "";
	/**
	 * Remembered when the request is sent, so a reply lands in the tab that asked even if the user
	 * has switched tabs since.
	 */
	private int downIndex, upIndex;// 发出下拉、上拉请求的页卡
	private String initNewsUrl = "";
	private String initActivityUrl = "";
	private ImageLoader mImageLoader;

    /**
     * Topic list type sent to the server: 3 for tab 0, 2 for tab 1, set by initRefreshView.
     */
    private int type = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_page);
		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		// Both tab lists must exist before any adapter or callback calls mDataMap.get.
		mDataMap.put(0, new LinkedList<Topic>());
		mDataMap.put(1, new LinkedList<Topic>());
		// initTextView must run before initViewPager, which calls publish.setVisibility.
		initImageView();
		initTextView();
		initViewPager();
	}

	protected void onResume() {
		super.onResume();
		initAnimation();
	}

	/**
	 * 页面被重新启动时，接收返回码。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on the result code only, so results from both the detail and new-topic requests
		// pass through here.
		switch (resultCode) {
		case HotSpotDetailActivity.RESULT_ADVISED:
			notifyFresh();
			break;
		case HotSpotDetailActivity.RESULT_DELETED:
			refreshAgain();
			break;
		}
	}


	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.hot_viewpager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view2 = inflater.inflate(R.layout.hot_list, null);
		view3 = inflater.inflate(R.layout.news_list, null);
		views.add(view2);
		views.add(view3);
		MyViewPagerAdapter mPagerAdapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(mPagerAdapter);
		// Page 0 is selected directly here, so onPageSelected does not run for it; tab 0 is set up
		// by hand below.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		// initAdapter reads mPullRefreshListView, so this call must come first.
		initRefreshView();
		initAdapter();

			// The URL is stored in a field because initHotFocusData and firstInitHotFocusData
			// compare the reply URL with it to pick the tab.
			initNewsUrl = UrlSource
					.getTopicListUrl(type, 8, 1);
			try {
				// Shows the cached reply at once; a missing or malformed cache throws and is only
				// logged, leaving the list empty until the network reply.
				initHotFocusData(initNewsUrl, new JSONObject(
						KApplication.s_preferences.getHotOld() ), null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			sendRequestWithDialog(initNewsUrl, null, "firstInitHotFocusData");
		publish.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the current tab's list gets this listener, so it is called again on every page change
	 * after curIndex is updated.
	 */
	private void initRefreshView() {
		switch (curIndex) {
		case 0:
            type = 3;
			break;
		case 1:
            type = 2;
			break;
		}
		mPullRefreshListView = (PullToRefreshListView) views.get(curIndex)
				.findViewById(R.id.pull_refresh_list);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downIndex = curIndex;
						downLatestUrl = UrlSource
								.getTopicListUrl(type, 8, 1);
						sendRequest(downLatestUrl, null, "downLatest");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						upIndex = curIndex;
						// Page number comes from how many items are loaded: with 13 items, 13 / 8
						// + 1 = page 2; with 16, page 3.
						upMoreUrl = UrlSource.getTopicListUrl(type, 8,
								mDataMap.get(curIndex).size() / 8 + 1);
						sendRequest(upMoreUrl, null, "upMore");
					}
				});
	}

	/**
	 * Builds a new adapter over the current tab's list. Because the adapter holds the same
	 * LinkedList as mDataMap, later adds and clears only need notifyDataSetChanged.
	 */
	private void initAdapter() {
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		switch (curIndex) {
		case 0:
			newsAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = newsAdapter;
			break;
		case 1:
			actAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = actAdapter;
			break;

		}
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
	}

	/**
	 * 把缓存或返回的数据追加到对应页卡的列表中。
	 */
	public void initHotFocusData(String url, JSONObject response,
			AjaxStatus status) {
		// A null response does nothing here, unlike firstInitHotFocusData, which shows a toast.
		if (response != null) {
			JSONArray jArray = response.optJSONArray("Result");
			int ci = 0;
			if (jArray != null) {

                // The tab is chosen by matching the URL; a reply for any other URL is dropped
                // before the list or adapter is touched.
                if (url.equals(initNewsUrl)) {
					ci = 0;
					// The reply is cached only while the list is empty, so appending to a list
					// that already has items does not overwrite the stored first page.
					if (mDataMap.get(0).size()==0)
						KApplication.s_preferences.setHotOld(response
								.toString());
				}else if(url.equals(initActivityUrl)) {
					ci = 1;
					if (mDataMap.get(1).size()==0)
						KApplication.s_preferences.setActOld(response
								.toString());
				}else {
                    return;
                }

				// Entries that are not JSON objects are skipped; all others are appended, never
				// replacing what is already there.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsobj = jArray.optJSONObject(i);
					if (jsobj != null) {
						Topic mTopic = new Topic(ci, jsobj);
						mDataMap.get(ci).add(mTopic);
					}
				}
			}
			
			(ci == 0 ? newsAdapter : actAdapter).notifyDataSetChanged();
		}
	}

	/**
	 * Receives the network reply for page 1. It always overwrites the cache and clears the list
	 * before filling it, so items shown from the cache are replaced, not duplicated.
	 */
	public void firstInitHotFocusData(String url, JSONObject response,
			AjaxStatus status) {
		if (response != null) {
			JSONArray jArray = response.optJSONArray("Result");
			int ci = 0;
			if (jArray != null) {
                if (url.equals(initNewsUrl)) {
                    ci = 0;
					KApplication.s_preferences.setHotOld(response
							.toString());
                } else if(url.equals(initActivityUrl)) {
                    ci = 1;
					KApplication.s_preferences.setActOld(response
							.toString());
				}else {
                    return;
                }

				// Clearing happens only when Result is an array; a reply without it leaves the
				// cached items in place.
				mDataMap.get(ci).clear();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsobj = jArray.optJSONObject(i);
					if (jsobj != null) {
						Topic mTopic = new Topic(ci, jsobj);
						mDataMap.get(ci).add(mTopic);
					}
				}
			}
			(ci == 0 ? newsAdapter : actAdapter).notifyDataSetChanged();
		} else {
				MakeToast("网络不给力！");
		}
	}

	/**
	 * Pull-down reply: the list is replaced only if the URL matches the latest pull-down request,
	 * so an older reply still refreshes the adapter but changes no data.
	 */
	public void downLatest(String url, JSONObject response, AjaxStatus status) {
		if (response != null) {
			if (url.equals(downLatestUrl)) {
				JSONArray jArray = response.optJSONArray("Result");
				if (jArray != null) {
					mDataMap.get(downIndex).clear();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsobj = jArray.optJSONObject(i);
						if (jsobj != null) {
							Topic mTopic = new Topic(downIndex, jsobj);
							mDataMap.get(downIndex).add(mTopic);
						}
					}
				}
			}
			(downIndex == 0 ? newsAdapter : actAdapter).notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		((PullToRefreshListView) views.get(downIndex).findViewById(R.id.pull_refresh_list))
				.onRefreshComplete();
	}

	public void upMore(String url, JSONObject response, AjaxStatus status) {
		if (response != null) {
			if (url.equals(upMoreUrl)) {
				JSONArray jArray = response.optJSONArray("Result");
				// 跳过当前页中已加载的条目
				int ignoreIndex = mDataMap.get(upIndex).size() % 8;

				if (jArray != null) {
					// If the page has no entries beyond those already loaded (for example 5
					// returned with 5 skipped), the end of the list has been reached.
					if (ignoreIndex == jArray.length())
						MakeToast(getString(R.string.up_to_end));
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsobj = jArray.optJSONObject(i);
						if (jsobj != null) {
							if (i >= ignoreIndex) {
								Topic mTopic = new Topic(upIndex, jsobj);
								mDataMap.get(upIndex).add(mTopic);
							}
						}
					}
				}
			}
			(upIndex == 0 ? newsAdapter : actAdapter).notifyDataSetChanged();
		} else {
				MakeToast("网络不给力！");
		}
		((PullToRefreshListView) views.get(upIndex).findViewById(R.id.pull_refresh_list))
				.onRefreshComplete();
	}

	private void initTextView() {
		textView1 = (TextView) findViewById(R.id.hot_strategy);
		textView3 = (TextView) findViewById(R.id.hot_question);
		publish = (TextView) findViewById(R.id.Navigateright);
		publish.setText("发布");// 标题栏右键默认是详情页的分享

		publish.setVisibility(View.VISIBLE);
		publish.setOnClickListener(this);
		((MarqueeTextView) findViewById(R.id.NavigateTitle)).setText("社区");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		textView1.setOnClickListener(this);
		textView3.setOnClickListener(this);
	}

	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cur_select_line);
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		// Each of the two tabs gets half the screen; on a 1080-pixel-wide screen bmpW is 540 and
		// the line is 540 by 4.
		bmpW = dw / 2;
		ViewGroup.LayoutParams parames = imageView.getLayoutParams();
		parames.width = bmpW;
		parames.height = 4;
		imageView.setLayoutParams(parames);
		// Puts the line under the current tab without animation; onResume repeats this because
		// fill-after animations decide where it is drawn.
		initAnimation();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_strategy:
			viewPager.setCurrentItem(0);
			break;
		case R.id.hot_question:
			viewPager.setCurrentItem(1);
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			Intent intent = new Intent(HotFocusManager.this,
					NewTopicActivity.class);
			// Request code 896; only the result code is checked in onActivityResult.
			startActivityForResult(intent, 896);
			break;

		}
	}

	/**
	 * Serves the fixed list of page views; each view is added when the pager needs it and removed
	 * when destroyed, with the view itself used as the page key.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		public int getCount() {
			return mListViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Built from the old curIndex before it is overwritten: moving from tab 0 to tab 1 with
		// bmpW 540 slides from x 0 to 540 in 300 ms.
		Animation animation = new TranslateAnimation(bmpW * curIndex, bmpW
				* arg0, 0, 0);
		curIndex = arg0;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);
		// Must follow the curIndex update so type and the refresh listener switch to the newly
		// selected tab.
		initRefreshView();
		switch (arg0) {
		case 0:
			textView1.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			textView3.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			publish.setVisibility(View.VISIBLE);

			mAdapter = newsAdapter;
			// A tab is loaded only the first time it is opened while empty; after that, switching
			// back keeps its items.
			if (mDataMap.get(0).size() == 0) {
				initAdapter();
				initNewsUrl = UrlSource
						.getTopicListUrl(type, 8, 1);
				try {
					initHotFocusData(initNewsUrl, new JSONObject(
							KApplication.s_preferences.getHotOld() ), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendRequestWithDialog(initNewsUrl, null, "firstInitHotFocusData");
			}

			break;
		case 1:
			textView1.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			textView3.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			// The publish button is shown only on the posts tab.
			publish.setVisibility(View.GONE);

			mAdapter = actAdapter;
			if (mDataMap.get(1).size() == 0) {
				initAdapter();
				initActivityUrl = UrlSource.getTopicListUrl(type,
						8, 1);
				try {
					initHotFocusData(initActivityUrl, new JSONObject(
							KApplication.s_preferences.getActOld()  ), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendRequestWithDialog(initActivityUrl, null, "firstInitHotFocusData");
			}

			break;
		}
	}

	public void initAnimation() {
		// Zero duration with fill-after places the line at bmpW * curIndex at once.
		Animation animation = new TranslateAnimation(0, bmpW * curIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0);
		imageView.startAnimation(animation);
	}

	// 第一个页卡展示帖子详情，第二个页卡展示新闻详情
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		if (curIndex == 0) {
			Intent intent = new Intent(HotFocusManager.this,
					HotSpotDetailActivity.class);
			intent.putExtra("type", curIndex);
			intent.putExtra("fromWhere", "hotmain");
			// Position 1 of the list is treated as the first topic, so the topic index is position
			// - 1; the detail screen gets only this index and type, not the topic.
			intent.putExtra("index", position - 1);
			startActivityForResult(intent,235);

		} else {
			Intent i = new Intent(HotFocusManager.this, NewsDetailActivity.class);
			// News items pass their title and details directly to the detail screen.
			i.putExtra("title", mDataMap.get(curIndex).get(position - 1)
					.getTitle());
			i.putExtra("content", mDataMap.get(curIndex).get(position - 1)
					.getDetails());
			startActivity(i);

		}

	}

	/**
	 * Adapter over one tab's LinkedList; both instances read the activity's curIndex, not which
	 * tab they belong to, to pick the layout and fields.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<Topic> mDataList;

		public ListViewAdapter(Context context, LinkedList<Topic> datalist) {
			this.mContext = context;
			this.mDataList = datalist;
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
			final Topic data = mDataList.get(position);
			if (convertView == null) {
				// The layout is chosen only when a row is first inflated; recycled rows keep the
				// layout they were created with.
				if (curIndex == 0) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.hot_list_item, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.news_list_item, null);
				}

			}
			// Points mQ at this row, so the id() calls below find views inside it.
			mQ.recycle(convertView);
			if (curIndex == 1) {
				if (!TextUtils.isEmpty(data.getDigestImageUrl())) {
					mImageLoader.setImageView(mQ.id(R.id.news_image),
							data.getDigestImageUrl(), R.drawable.icon_zhijiao);
				} else {
					mImageLoader.setImageView(mQ.id(R.id.news_image), null,
							R.drawable.icon_zhijiao);
				}
				mQ.id(R.id.news_digest).text(data.getDigest());
				mQ.id(R.id.news_title).text(data.getTitle());
				mQ.id(R.id.news_time).text(data.getCreateTime());
			}
			if (curIndex == 0) {

				mImageLoader.setImageView(mQ.id(R.id.user_pic),
						data.getUserPicUrl(), R.drawable.man);
				mQ.id(R.id.user_name).text(data.getUserAccount());
				mQ.id(R.id.publish_time).text(
						DateTimeTool.formatDate(data.getCreateTime()));
				mQ.id(R.id.content_text).text(data.getDetails());
				// Posts without a thumbnail hide the image; otherwise the thumbnail is shown and a
				// tap opens the full image URL.
				if (TextUtils.isEmpty(data.getContentPicUrlThumbnail()))
					mQ.id(R.id.content_image).visibility(View.GONE);
				else {
					mQ.id(R.id.content_image).visibility(View.VISIBLE);
					final String urlString = data.getContentPicUrl();
					mImageLoader.setImageView(mQ.id(R.id.content_image),
							data.getContentPicUrlThumbnail());
					mQ.id(R.id.content_image).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(HotFocusManager.this,
									SinglePhotoActivity.class).putExtra("url",
									urlString));

						}
					});

				}
			}
			return convertView;
		}
	}

	/**
	 * Redraws whichever adapter belongs to the current tab, for example after the detail screen
	 * reports RESULT_ADVISED.
	 */
	public void notifyFresh() {
		mAdapter.notifyDataSetChanged();
	}

	public void refreshAgain() {
		// Acts only on the posts tab: it redraws and scrolls back to the top.
		if (curIndex == 0) {
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.getRefreshableView().setSelection(0);
		}
	}
}
