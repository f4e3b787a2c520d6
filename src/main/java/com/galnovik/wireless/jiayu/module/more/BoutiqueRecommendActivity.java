/*
 * Shows a recommended-apps screen: a swipeable banner of ad images with indicator dots, above a
 * growing list of app rows. Each row and banner page opens its download link with ACTION_VIEW.
 * Loading is chained: onCreate requests the banner data, SuggestedApp fills AppPicList and only
 * then requests the first list page, and SuggestedListApp adds the rows, builds the banner and
 * dismisses the loading dialog. Pulling past the end requests further pages through downMore. Each
 * request's third argument names the handler method below, and each handler checks the reply's URL
 * against the field it stored.
 */
package com.galnovik.wireless.jiayu.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.AppInfo;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.widget.CustomerScrollView;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshBase;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精品推荐
 */
public class BoutiqueRecommendActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	//URL
	private String SuggestedListAppUrl, SuggestedListAppMoreUrl, SuggestedAppUrl;
	
	/**
	 * Index of the banner page now shown. It starts at 0 to match the first dot being drawn
	 * focused, and it picks which AppPicList entry a banner tap opens.
	 */
	private int mCurIndex;
	private ImageView[] mDots;
	private ViewPager mViewPager;
	private LinearLayout mSpotContainer;
	private LinearLayout mSuggestContainer;
	/**
	 * Banner pages, one per AppPicList entry in the same order, so a page index is also an
	 * AppPicList index.
	 */
	private List<View> mViews;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	
	/**
	 * App entries shown in the list so far. Its size sets which page the next pull requests and
	 * how many of that page's entries to skip.
	 */
	private LinkedList<AppInfo> mDataList= new LinkedList<AppInfo>();
	/**
	 * Banner entries from SuggestedApp, holding only the image URL and the download URL.
	 */
	private ArrayList<AppInfo> AppPicList = new ArrayList<AppInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_recommend);
		
		initView();
		// The first list page is fetched only after the banner reply arrives. The URL is stored so
		// SuggestedListApp can recognise its reply.
		SuggestedListAppUrl = UrlSource.getSuggestedListAppUrl(8, 1);
		SuggestedAppUrl = UrlSource.getSuggestedAppUrl();
		showDialog("加载中……");
		// Only the banner request is sent here; the list request follows from its handler, so the
		// dialog stays up through both.
		sendRequest(SuggestedAppUrl, null, "SuggestedApp");
		
	}
	
	private void initView(){
		
		mQ.id(R.id.NavigateTitle).text("精品推荐");
		
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		
		mViewPager = (ViewPager)findViewById(R.id.appPic_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mSpotContainer = (LinearLayout)findViewById(R.id.spot_container);
		mSuggestContainer = (LinearLayout)findViewById(R.id.ll_suggest_container);
		mPullToRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.suggest_refresh_scroll);
		// Only pulling up from the bottom triggers a refresh, and that loads more entries rather
		// than reloading.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomerScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<CustomerScrollView> refreshView) {
				// The page number is entries so far divided by 8, plus one. With 8 entries it asks
				// for page 2; with 13 it also asks for page 2, since that page was only partly
				// shown, and downMore skips its first 5.
				SuggestedListAppMoreUrl = UrlSource.getSuggestedListAppUrl(8, mDataList.size()/8 + 1);
				sendRequest(SuggestedListAppMoreUrl, null, "downMore");
			}
		});
	}
	
	/**
	 * Builds one banner page per AppPicList entry and hands them to the pager, then builds the
	 * dots. It returns without touching the pager when there are no banner entries.
	 */
	private void initpointData() {
		mViews = new ArrayList<View>();
		if(AppPicList != null && AppPicList.size() > 0){
			for(int i=0; i<AppPicList.size(); i++){
				 View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				 // Points mQ at the new page so the id lookup below finds the image inside it
				 // rather than in the activity layout.
				 mQ.recycle(view);
				 mImageLoader.setImageView(mQ.id(R.id.pictorial_item), AppPicList.get(i).getAdImageIdUrl());
				 
				 // The listener reads mCurIndex at tap time, not the loop index, so it opens the
				 // entry for whichever page is selected.
				 view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent downloadIntent=new Intent(Intent.ACTION_VIEW,
								Uri.parse(UrlSource.at("http://203.0.113.10//"+ AppPicList.get(mCurIndex).getDownUrl())));
						startActivity(downloadIntent); 
					}
				});
				 
				 mViews.add(view);
			}
		}else{
			return;
		}
		
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		initpointDots();
	}

	/**
	 * Adds one 12x12 pixel dot with 5 pixel side margins per page to the spot container; the first
	 * dot is drawn focused.
	 */
	private void initpointDots() {
		mDots = new ImageView[mViews.size()];
		for(int i=0; i<mViews.size(); i++){
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin=new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			
			mDots[i] = imageView;
			if(i == 0){
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mSpotContainer.addView(mDots[i]);
		}
		
	}
	
	/**
	 * Handles the first list page: each JSON object in Result becomes an AppInfo that is both
	 * remembered and shown as a row. Banner pages are built here even if parsing threw, and the
	 * loading dialog is dismissed whether or not a reply came.
	 */
	public void SuggestedListApp(String url, JSONObject result, AjaxStatus status){
		if(result != null){
			if(url.equals(SuggestedListAppUrl)){
				try {
					JSONArray jsonArray = result.getJSONArray("Result");
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject obj = jsonArray.optJSONObject(i);
						if(obj != null){
							AppInfo ainfo = new AppInfo();
							ainfo.setId(obj.optString("Id"));
							ainfo.setName(obj.optString("Name"));
							ainfo.setAdImageIdUrl(obj.optString("AdImageIdUrl"));
							ainfo.setIconImageUrl(obj.optString("IconImageUrl"));
							ainfo.setDetails(obj.optString("Details"));
							ainfo.setAppInfoId(obj.optInt("AppInfoId"));
							ainfo.setIsEnable(obj.optInt("IsEnable"));
							ainfo.setSize(obj.optInt("Size"));
							ainfo.setDownUrl(obj.optString("AndroidUrl"));
							ainfo.setCreateTime(obj.optString("CreateTime"));
							
							mDataList.add(ainfo);
							addAppRow(ainfo);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				initpointData();
				
			}
		} else {
			MakeToast("网络不给力！");
		}
		
		dismissDialog();
	}
	
	/**
	 * Inflates one list row, fills in its icon, name, size and details, and wires its download
	 * button to open the entry's download URL. mQ.recycle retargets mQ at the row so the ids
	 * resolve inside it.
	 */
	private void addAppRow(AppInfo data){
		View convertView = LayoutInflater.from(this).inflate(R.layout.app_recommend_item, null);
		
		mQ.recycle(convertView);
		mImageLoader.setImageView(mQ.id(R.id.appImage), data.getIconImageUrl());
		
		mQ.id(R.id.appname).text(data.getName());
		mQ.id(R.id.appsize).text("" + data.getSize());
		mQ.id(R.id.appdetail).text(data.getDetails());
		
		// Copied to a final local so the click listener keeps this row's URL.
		final String downString = data.getDownUrl();
		mQ.id(R.id.appdownload).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_VIEW,
						Uri.parse(UrlSource.at("http://203.0.113.10//"+ downString)));
				startActivity(intent); 
			}
		});

		mSuggestContainer.addView(convertView);
	}
	
	/**
	 * Handles the banner reply by collecting image and download URLs into AppPicList, then
	 * requests the first list page. On a null reply it stops the chain and dismisses the dialog
	 * itself, since SuggestedListApp will not run.
	 */
	public void SuggestedApp(String url, JSONObject result, AjaxStatus status){
		
		if(result != null){
			if(url.equals(SuggestedAppUrl)){
				try {
					JSONArray Result = result.getJSONArray("Result");
					if(Result != null){
						for(int i=0; i<Result.length(); i++){
							JSONObject obj = Result.optJSONObject(i);
							if(obj != null){
								AppInfo appInfo = new AppInfo();
								appInfo.setAdImageIdUrl(obj.optString("AdImageIdUrl"));
								appInfo.setDownUrl(obj.optString("AndroidUrl"));
								
								AppPicList.add(appInfo);									
							}
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Sent even if parsing threw, so the list still loads without a banner.
				sendRequest(SuggestedListAppUrl, null, "SuggestedListApp");
			}
		} else {
			MakeToast("网络不给力！");
			dismissDialog();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}

	
	public void downMore(String url, JSONObject result, AjaxStatus status){
		if(result != null){
			if(url.equals(SuggestedListAppMoreUrl)){
				try {
					
					// the page is re-requested, so skip the entries already shown
					int ignoreIndex = mDataList.size()%8;
					
					JSONArray jsonArray = result.getJSONArray("Result");
					// With 13 entries shown, ignoreIndex is 5, so a page 2 reply of exactly 5
					// entries has nothing new and the end-of-list toast shows. With 16 entries
					// shown, ignoreIndex is 0, and an empty page 3 gives the same toast.
					if(jsonArray != null && ignoreIndex == jsonArray.length()){
						MakeToast(getString(R.string.up_to_end));
					}
					
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject obj = jsonArray.optJSONObject(i);
						// Entries before ignoreIndex were already added by an earlier request for
						// this same page.
						if(obj != null && i >= ignoreIndex){
							AppInfo ainfo = new AppInfo();
							ainfo.setId(obj.optString("Id"));
							ainfo.setName(obj.optString("Name"));
							ainfo.setAdImageIdUrl(obj.optString("AdImageIdUrl"));
							ainfo.setIconImageUrl(obj.optString("IconImageUrl"));
							ainfo.setDetails(obj.optString("Details"));
							ainfo.setAppInfoId(obj.optInt("AppInfoId"));
							ainfo.setIsEnable(obj.optInt("IsEnable"));
							ainfo.setDownUrl(obj.optString("AndroidUrl"));
							ainfo.setSize(obj.optInt("Size"));
							ainfo.setCreateTime(obj.optString("CreateTime"));
							

							mDataList.add(ainfo);
							addAppRow(ainfo);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			MakeToast("网络不给力！");
		}
		
		// Always ends the pull animation, whether the reply was null, mismatched or parsed.
		mPullToRefreshScrollView.onRefreshComplete();
	}
	
	/**
	 * Pager adapter over the prebuilt page views. Each page object is the view itself, which is
	 * why isViewFromObject compares identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Ignores a repeat of the current page and any position outside the dots array.
		if (position < 0 || position >= mDots.length || mCurIndex == position) {
			return;
		}
		
		// Focuses the new dot and unfocuses the previous one before updating mCurIndex, which the
		// banner click listener reads.
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		
		mCurIndex = position;
	}
}
