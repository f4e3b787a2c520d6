/*
 * Shows the details of one scenic area passed in the launching intent: its text fields, an image
 * pager with dot indicators, a grid of the area's spots, recommended months and a comment count.
 * onCreate starts a background thread that reads the spots from the local database and then posts
 * message 0, so mHandler builds the grid on the main thread while the synchronous init methods
 * fill the rest of the screen. onResume requests the comment count, and getCommentSize handles the
 * reply. A receiver registered in onStart and unregistered in onStop stops music on call events,
 * and one onClick handles every tap, falling back to spot-id tags for grid cells.
 */
package com.galnovik.wireless.jiayu.module.mainpage.scenicspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.SceneSpot;
import com.galnovik.wireless.jiayu.entity.Type;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.jiayu.module.mainpage.Share;
import com.galnovik.wireless.jiayu.module.map.PublicMapActivity;
import com.galnovik.wireless.jiayu.util.DeviceInfo;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.PlayMusicView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ScenicDetailsActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	private PlayMusicView musicView;
	private TextView textJianJie;
	/**
	 * True while the introduction text is expanded to unlimited lines; the jianjie_open tap flips
	 * it.
	 */
	private boolean isOpened = false;
	private ImageView imageView;
	private LinearLayout layoutSpot;
	/**
	 * Half the display width, set in initImageView; it is both the underline's width and the step
	 * that loadAnimation multiplies its offsets by.
	 */
	private int bmpW;
	private ViewPager mViewPager;
	private List<View> mViews;
	private List<Image> mImageList;
	private TextView currentView;
	private ImageLoader mImageLoader;
	/**
	 * Spot count set by getSpotData on the background thread; it stays 0 until then and drives the
	 * number of grid rows.
	 */
	private int spotSize = 0;
	private ImageView[] mDots; // 小圆点图片集合
	/**
	 * Index of the focused dot; it starts at 0 to match the first dot that initDots marks as
	 * focused.
	 */
	private int mCurIndex; // 当前view的索引
	private TextView mMainName;// 名称
	private LinearLayout mMainSpotContainer;// 容器
	private ArrayList<SceneSpot> spotDataList = new ArrayList<SceneSpot>();
	private SceneArea mSceneArea;
	private ArrayList<Integer> months;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, which matches the cases in
	 * initPlayTime; the value is taken once, when the activity object is built.
	 */
	private int currentMonth = calendar.get(Calendar.MONTH) + 1;
	private PhoneStatReceiver mPhoneStateReceiver;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so initSpotView runs where views may be touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initSpotView();
				break;

			default:
				break;
			}
		}
	};
	
	private Share<SceneArea> share = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenicspot_detail);
		mImageLoader = new ImageLoader(mQ);
		mSceneArea = (SceneArea) getIntent().getSerializableExtra("Scenic");
		share = new Share<SceneArea>(ScenicDetailsActivity.this, mSceneArea);
		// The database read runs off the main thread, and message 0 is posted only after
		// getSpotData returns, so initSpotView sees the filled list and spotSize.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getSpotData();
				mHandler.obtainMessage(0).sendToTarget();
			}
		}).start();
		initView();
		initPagerView();
		initImageView();
		initPlayTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count is fetched again after returning from another screen;
		// the last argument matches the name of getCommentSize, which handles the reply.
		sendRequest(UrlSource.getTopicCommentsUrl(mSceneArea.getId(), 8, 1), null,
				"getCommentSize");
	}

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setOnPageChangeListener(this);
        
        mMainName = (TextView) findViewById(R.id.main_name);
        mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
        RelativeLayout main_image_page = (RelativeLayout) findViewById(R.id.main_image_page);
        
	    Display display = getWindowManager().getDefaultDisplay();  
	    int main_width = display.getWidth();  
	    int main_height = display.getHeight();
	    
	    // The image area takes the full display width and 1.3/3 of its height; for example, a 1920
	    // px tall display gives 1920 * 1.3 / 3 = 832 px.
	    main_image_page.setLayoutParams(new LinearLayout.LayoutParams(main_width, (int)((float)main_height * 1.3f / 3f)));
        // initData needs mViewPager and mMainName, so it must come after the lookups above.
        initData();
	}
	
	private void initData() {
		mImageList = mSceneArea
				.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		// Replaces the loader made in onCreate with one bound to this local query.
		mImageLoader = new ImageLoader(mQuery);
		// With no images, no adapter or dots are created and the name text is left unset.
		if (mImageList!=null&&mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item,
						null);
				// Points the query at this page's view, so the id lookup on the next line searches
				// inside the page.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
						mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Every page opens the same gallery with all non-empty thumbnail URLs, not
						// from the tapped position; images with empty URLs are skipped, so the
						// list can be shorter than the pager.
						ArrayList<String> list=new ArrayList<String>();
						for(Image i:mImageList){
							if(!TextUtils.isEmpty(i.getThumbnailUrl())){
								list.add(i.getThumbnailUrl());
							}
						}
						startActivity(new Intent(ScenicDetailsActivity.this,GalnovikPhotoActivity.class)
								.putExtra("list", list));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}
			
	private void initDots() {
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView mImageView = new ImageView(ScenicDetailsActivity.this);
			// Dots are 12x12 px with 5 px side margins; wrapping in LinearLayout.LayoutParams
			// keeps those margins.
			ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(12,12);
			mLayoutParams.setMargins(5, 0, 5, 0);
			mImageView.setLayoutParams(new LinearLayout.LayoutParams(mLayoutParams));
			mDots[i] = mImageView;

			// The first dot starts focused because the pager opens on page 0 and mCurIndex is 0.
			if (i == 0) {
				mDots[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}
	
	/**
	 * Serves prebuilt views, and each page's view is also the key object the pager keeps for that
	 * page.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			super();
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view stored at this position, which is the same view as the key object.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}
		
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range positions and reselection of the current page. Moving from page 0
		// to page 2 focuses dot 2, unfocuses dot 0 and sets mCurIndex to 2.
		if (position < 0 || position >= mDots.length || mCurIndex == position) {
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = position;
		mMainName.setText(mImageList.get(position).getName());
	}
	
	public void getCommentSize(String url, JSONObject json, AjaxStatus status) {
		// A null reply is treated as a network failure and only a toast is shown.
		if (json == null) {
			MakeToast("网络不给力！");
		} else {
			// optInt gives 0 when TotalCount is missing, so the label then reads 0 followed by the
			// suffix.
			int totalCount = json.optInt("TotalCount");
			mQ.id(R.id.comment_size)
					.text(String.valueOf(totalCount) + "人评论");
		}
	}

	private void getSpotData() {
		// Without an area or id, the list stays empty and spotSize stays 0, so the grid gets no
		// rows.
		if (mSceneArea != null && mSceneArea.getId() != null) {
			spotDataList = mDB.getSceneSpotsByArea(mSceneArea.getId());
			spotSize = spotDataList.size();
		}
	}

	private void initSpotView() {
		MyQuery mQuery = new MyQuery(ScenicDetailsActivity.this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		layoutSpot = (LinearLayout) findViewById(R.id.view_spot_jingdian);
		int layoutPadding=(int) getResources().getDimension(R.dimen.spot_padding);
		int row;
		// Rows are spotSize divided by 3, rounded up: 6 spots give 2 rows; 7 spots give 7 / 3 = 2
		// in integer division, plus 1, for 3 rows.
		if (spotSize % 3 == 0) {
			row = spotSize / 3;
		} else {
			row = (int) Math.floor(spotSize / 3) + 1;
		}
		for (int i = 0; i < row; i++) {
			LinearLayout tableRow = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding, layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);
			for (int j = 0; j < 3; j++) {
				LinearLayout layoutScenic;
				// Cells are filled row by row at index i*3+j; with 7 spots, row 2 column 1 is
				// index 7, which fails the test and gets an empty placeholder that keeps the
				// column width.
				if (i * 3 + j < spotSize) {
					layoutScenic = (LinearLayout) getLayoutInflater().inflate(
							R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(layoutScenic);
					// A thumbnail is requested only when the spot has images and the first one has
					// a non-empty url; otherwise the loader gets null with ic_launcher as the
					// third argument.
					if (spotDataList.get(i * 3 + j).getImages().size() > 0 &&
							!TextUtils.isEmpty(spotDataList.get(i * 3 + j).getImages().get(0).getUrl())) {
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image),
								spotDataList.get(i * 3 + j).getImages().get(0).getThumbnailUrl(),
								R.drawable.ic_launcher);
					} else {
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image),null,
								R.drawable.ic_launcher);
					}
					TextView tvSpotName = (TextView) layoutScenic
							.findViewById(R.id.jingdian_name);
					tvSpotName.setText(spotDataList.get(i * 3 + j).getName());
					// The spot id in the tag lets the default branch of onClick find the tapped
					// spot.
					layoutScenic.setTag(spotDataList.get(i * 3 + j).getId());
					layoutScenic.setOnClickListener(this);
				} else {
					layoutScenic = new LinearLayout(this);
				}
				// Zero width with weight 1 splits each row into three equal columns, placeholders
				// included.
				LinearLayout.LayoutParams scenicParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				layoutScenic.setLayoutParams(scenicParams);
				tableRow.addView(layoutScenic);
			}
			layoutSpot.addView(tableRow);
		}
	}

	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cur_select_line);
	    Display display = getWindowManager().getDefaultDisplay();  
		// Half the width because there are two tabs, details and spots, and the underline sits
		// under one of them.
		bmpW = display.getWidth()/2;
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = bmpW;
		lp.height = 4 ;
		imageView.setLayoutParams(lp);
		// An offset of 0 to 0 places the underline under the first tab without visible movement.
		loadAnimation(0, 0);
	}
	
	private void loadAnimation(int startOffset,int toXDelta) {
		// Offsets are in tab widths: loadAnimation(0, 1) on a 1080 px display moves from x = 0 to
		// x = 540.
		TranslateAnimation mAnimation = new TranslateAnimation(bmpW
				* startOffset, bmpW * toXDelta, 0, 0);
		// fillAfter keeps the underline at its end position once the 100 ms animation finishes.
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(100);
		imageView.startAnimation(mAnimation);
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("景区详情");
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		textJianJie = (TextView) findViewById(R.id.spot_jianjie_close);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).background(R.drawable.icon_share);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.spot_icon_call).clicked(this);
		mQ.id(R.id.jianjie_open).clicked(this);
		mQ.id(R.id.tv_details).clicked(this);
		mQ.id(R.id.tv_jingdian).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
		mQ.id(R.id.spot_address1).clicked(this);
		mQ.id(R.id.spot_address2).clicked(this);

		mQ.id(R.id.spot_name).text(mSceneArea.getName());
		mQ.id(R.id.spot_leixing).text(getTypeText());
		mQ.id(R.id.spot_grade).text(mSceneArea.getStarText());
		mQ.id(R.id.spot_quyu).text(mSceneArea.getDistrictName());
		mQ.id(R.id.spot_jianjie_close).text(mSceneArea
				.getIntroduce());
		mQ.id(R.id.spot_price).text(mSceneArea.getTicketInfo());
		mQ.id(R.id.spot_open_time).text(mSceneArea.getOpenTime());
		mQ.id(R.id.spot_address).text(mSceneArea.getAddress());
		mQ.id(R.id.spot_call_number).text(mSceneArea
				.getTelephone());
		mQ.id(R.id.spot_traffic).text(mSceneArea.getTraffic());
		mQ.id(R.id.spot_youwan).text(mSceneArea.getRoute());
		mQ.id(R.id.spot_comment).clicked(this);

		mQ.id(R.id.spot_zhuyi).text(mSceneArea.getNotice());
		// Only the first coupon is shown; with no coupons the whole coupon block is hidden.
		if (mSceneArea.getCoupons().size() != 0) {
			mQ.id(R.id.coupon_name).text(mSceneArea.getCoupons()
					.get(0).getName());
			mQ.id(R.id.coupon_intro).text(mSceneArea.getCoupons()
					.get(0).getIntro());
		} else {
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}

	}

	private String getTypeText() {
		StringBuffer sb = new StringBuffer();
		ArrayList<Type> list = mSceneArea.getTypes();
		// Joins the non-empty type names with commas and returns an empty string when there are no
		// types.
		if (list.size() > 0) {
			for (Type t : list) {
				if (!TextUtils.isEmpty(t.getName())) {
					sb.append(t.getName()).append(",");
				}
			}
			// Drops the trailing comma: names A and B give "A,B"; no names give "".
			return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
		} else {
			return "";
		}
	}
	
	private void getPlayTime() {
		months = new ArrayList<Integer>();
		String strMonth = mSceneArea.getRecommendSeason();
		if(!TextUtils.isEmpty(strMonth)){
			// The recommended season is a comma-separated list of month numbers; "3,4,x,10" yields
			// [3, 4, 10], and pieces with spaces, such as " 5", fail isNumber and are dropped.
			String[] strMonthArr =  strMonth.split(",");
			for (String s : strMonthArr) {
				if (isNumber(s)) {
					months.add(Integer.parseInt(s));
				}
			}
		}
	}

	/**
	 * True only for a non-empty string made entirely of digits, since matches() must cover the
	 * whole input; null or empty gives false.
	 */
	private boolean isNumber(String s) {
		boolean flag = false;
		if (!TextUtils.isEmpty(s)) {
			Pattern mPattern = Pattern.compile("[0-9]*");
			Matcher mMatcher = mPattern.matcher(s);
			flag = mMatcher.matches();
		}
		return flag;
	}
	
	private void initPlayTime(){
		getPlayTime();
		// Colors the text of each recommended month; values outside 1 to 12 reach the default case
		// and are ignored.
		for(Integer i:months){
			switch (i) {
			case 1:
				mQ.id(R.id.month_one_text).textColorId(R.color.praise_num_text_y);
				break;
			case 2:
				mQ.id(R.id.month_two_text).textColorId(R.color.praise_num_text_y);
				break;
			case 3:
				mQ.id(R.id.month_three_text).textColorId(R.color.praise_num_text_y);
				break;
			case 4:
				mQ.id(R.id.month_four_text).textColorId(R.color.praise_num_text_y);
				break;
			case 5:
				mQ.id(R.id.month_five_text).textColorId(R.color.praise_num_text_y);
				break;
			case 6:
				mQ.id(R.id.month_six_text).textColorId(R.color.praise_num_text_y);
				break;
			case 7:
				mQ.id(R.id.month_seven_text).textColorId(R.color.praise_num_text_y);
				break;
			case 8:
				mQ.id(R.id.month_eight_text).textColorId(R.color.praise_num_text_y);
				break;
			case 9:
				mQ.id(R.id.month_nine_text).textColorId(R.color.praise_num_text_y);
				break;
			case 10:
				mQ.id(R.id.month_ten_text).textColorId(R.color.praise_num_text_y);
				break;
			case 11:
				mQ.id(R.id.month_eleven_text).textColorId(R.color.praise_num_text_y);
				break;
			case 12:
				mQ.id(R.id.month_twelve_text).textColorId(R.color.praise_num_text_y);
				break;

			default:
				break;
			}
		}
		
		// The current month gets a background separately, so one month can be both colored and
		// marked.
		switch (currentMonth) {
		case 1:
			mQ.id(R.id.month_one_text).background(R.drawable.main_month_btn_bg);
			break;
		case 2:
			mQ.id(R.id.month_two_text).background(R.drawable.main_month_btn_bg);
			break;
		case 3:
			mQ.id(R.id.month_three_text).background(R.drawable.main_month_btn_bg);
			break;
		case 4:
			mQ.id(R.id.month_four_text).background(R.drawable.main_month_btn_bg);
			break;
		case 5:
			mQ.id(R.id.month_five_text).background(R.drawable.main_month_btn_bg);
			break;
		case 6:
			mQ.id(R.id.month_six_text).background(R.drawable.main_month_btn_bg);
			break;
		case 7:
			mQ.id(R.id.month_seven_text).background(R.drawable.main_month_btn_bg);
			break;
		case 8:
			mQ.id(R.id.month_eight_text).background(R.drawable.main_month_btn_bg);
			break;
		case 9:
			mQ.id(R.id.month_nine_text).background(R.drawable.main_month_btn_bg);
			break;
		case 10:
			mQ.id(R.id.month_ten_text).background(R.drawable.main_month_btn_bg);
			break;
		case 11:
			mQ.id(R.id.month_eleven_text).background(R.drawable.main_month_btn_bg);
			break;
		case 12:
			mQ.id(R.id.month_twelve_text).background(R.drawable.main_month_btn_bg);
			break;

		default:
			break;
		}
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is made on each start and paired with unregisterReceiver in onStop, so
        // registrations do not pile up across start and stop cycles.
        mPhoneStateReceiver = new PhoneStatReceiver();
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		this.registerReceiver(mPhoneStateReceiver, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The null check covers a stop that was not preceded by onStart registering a receiver.
		if (mPhoneStateReceiver != null) {
			this.unregisterReceiver(mPhoneStateReceiver);
		}
	}
	
	public class PhoneStatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("------------------->","PhoneStatReceiver");
			// Outgoing calls and phone state changes both stop mMusicService, so any call event
			// halts playback.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// 去电
				mMusicService.stop();
			} else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				// 来电
				mMusicService.stop();
			}
		}
	}
		
	@Override
	protected void onDestroy() {
		// Releases only the first voice, the same one AfterMusicOn loads.
		if(mSceneArea.getVoices().size()>0){
			musicView.release(mSceneArea.getVoices().get(0).getVoiceAddress());
		}
		super.onDestroy();
	}
	
	@Override
	public void AfterMusicOn() {
		if (mSceneArea.getVoices().size() > 0) {
			musicView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mSceneArea.getVoices().get(0).getVoiceAddress())) {
				musicView.setMusic(ScenicDetailsActivity.this,
						mSceneArea.getVoices().get(0).getVoiceAddress());
			}
		} else {
			musicView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_details:
			mQ.id(R.id.view_spot_details).visibility(View.VISIBLE);
			mQ.id(R.id.view_spot_jingdian).visibility(View.GONE);
			// Slides the underline from the second tab back to the first, the reverse of the
			// tv_jingdian case.
			loadAnimation(1, 0);

			break;
		case R.id.tv_jingdian:
			mQ.id(R.id.view_spot_details).visibility(View.GONE);
			mQ.id(R.id.view_spot_jingdian).visibility(View.VISIBLE);
			loadAnimation(0, 1);
			break;
		case R.id.jianjie_open:
			// Collapsed shows 3 lines of the introduction; expanded removes the limit with
			// Integer.MAX_VALUE.
			if (isOpened) {
				mQ.id(R.id.open_or_close).text("点击展开");
				textJianJie.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_down);
				isOpened = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起详情列表");
				textJianJie.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_up);
				isOpened = true;
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			share.showShare(false, null);
			break;
		case R.id.spot_comment:
			startActivity(new Intent(ScenicDetailsActivity.this,
					MainCommentActivity.class).putExtra("poiId",
					mSceneArea.getId()));
			break;
		case R.id.spot_icon_call:
			// Only on phone devices; ACTION_DIAL opens the dialer with the number filled in rather
			// than placing the call.
			if(DeviceInfo.isPhoneDevice()){
				Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mSceneArea.getTelephone()));
				startActivity(phoneCallIntent);
			}
			break;
		case R.id.spot_address1:
			// Both address entries open the map with the same coordinates as strings and differ
			// only in the type extra, 0 here and 1 below.
			startActivity(new Intent(ScenicDetailsActivity.this,
					PublicMapActivity.class).putExtra("type",0)
					.putExtra("Latitude", String.valueOf(mSceneArea.getLatitude()))
					.putExtra("Longitude", String.valueOf(mSceneArea.getLongitude())));
			break;
		case R.id.spot_address2:
			startActivity(new Intent(ScenicDetailsActivity.this,
					PublicMapActivity.class).putExtra("type",1)
					.putExtra("Latitude", String.valueOf(mSceneArea.getLatitude()))
					.putExtra("Longitude", String.valueOf(mSceneArea.getLongitude())));
			break;
		default:
			// Any other view is treated as a spot cell whose tag holds the spot id; placeholder
			// cells have no tag, so the id is null and the tap is ignored.
			String id=(String) view.getTag();
			if(!TextUtils.isEmpty(id)){
				for(int i=0;i<spotDataList.size();i++){
					if(id.equals(spotDataList.get(i).getId())){
						startActivity(new Intent(ScenicDetailsActivity.this,
								ScenicspotActivity.class).putExtra("Spot",spotDataList.get(i)));
						// Stops at the first spot whose id matches, so at most one activity is
						// started per tap.
						return;
					}
				}
			}
			break;
		}
	}
}
