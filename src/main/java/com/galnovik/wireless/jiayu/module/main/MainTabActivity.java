/*
 * Builds the home screen: a three-page ViewPager of tile grids with a dot indicator, a weather
 * strip and a background chosen by the hour, and opens other activities when tiles or buttons are
 * tapped. onCreate sets the layout, creates the query helper and image loader, and lays out the
 * views. It then sends two network requests, each naming the method that receives its response:
 * initWeather for the weather and getDataResult for the data update. getDataResult writes each
 * returned table into the local database through mDB and saves the server's update time, which
 * updateDate uses to build the next request. Page tiles are wired to onClick only when the adapter
 * adds their page, because those views are not in the window before then.
 */
package com.galnovik.wireless.jiayu.module.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Weather;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.imagewall.PhotoWallActivity;
import com.galnovik.wireless.jiayu.module.mainpage.GeneralSituationActivity;
import com.galnovik.wireless.jiayu.module.mainpage.TrafficActivity;
import com.galnovik.wireless.jiayu.module.mainpage.entertainment.JYEntertainmentActivity;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.jiayu.module.mainpage.hotel.HotelActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ruraltour.TourActivity;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.jiayu.module.mainpage.shopping.JShoppingActivity;
import com.galnovik.wireless.jiayu.module.map.PoiMapActivity;
import com.galnovik.wireless.jiayu.module.more.CallHelpActivity;
import com.galnovik.wireless.jiayu.module.more.FeedBackActivity;
import com.galnovik.wireless.jiayu.module.redenvelopes.RedEnvelopesActivity;
import com.galnovik.wireless.jiayu.module.route.TourRouteActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.util.Lg;
import com.galnovik.wireless.jiayu.widget.slidingmenu.CustomViewAbove;
import com.galnovik.wireless.jiayu.widget.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		CustomViewAbove.DispatchTouchListener {

	private final String TAG = "MainActivity";
	private MyQuery mQuery;
	protected SharedPreferences mSharedPreferences;
	/**
	 * Holds the three inflated pages in page order; its size sets both the adapter's page count
	 * and the number of dots.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private View view1, view2, view3;
	private ImageView[] mDots;
	private ViewPager mViewPager;
	private MyPagerAdapter mMyPagerAdapter;
	/**
	 * Index of the page whose dot is highlighted; it starts at 0 to match initDots, which focuses
	 * the first dot.
	 */
	private int mCurIndex = 0;
	private Display mDisplay;
	private SlidingMenu mSlidingMenu;
	private int titleHeight;
	private ImageLoader mImageLoader;
	/**
	 * Read in updateDate and checked again in getDataResult to decide whether to clear the stored
	 * flag, so both see the value from this launch.
	 */
	private boolean isFirstLogin;
	/**
	 * URL of the data update request; getDataResult compares the callback URL against it and
	 * applies only that response.
	 */
	private String requestUrl = "";
	private Weather mWeather;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_page2);
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Per-activity preferences; the first-login flag and last update time are read from
		// KApplication.s_preferences instead.
		mSharedPreferences = getPreferences(MODE_PRIVATE);
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// Views and mQuery must be ready before the requests below, whose callbacks write into
		// these views.
		initView();
		checkVersion();
		updateDate();
		ShareSDK.initSDK(this);
		// The last argument names the method that receives the response, so it must match
		// initWeather's name and its (String, JSONObject, AjaxStatus) signature.
		sendRequest(UrlSource.getJiaYuWeatherUrl(), null, "initWeather");
		setBackground();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	

	private void initView() {
		setBackground();
		initViewSize();
		initViewPager();

		mQuery.id(R.id.layout_camera).clicked(this);
		mQuery.id(R.id.layout_setting).clicked(this);
		mQuery.id(R.id.layout_feedback).clicked(this);
		mQuery.id(R.id.layout_help).clicked(this);
	}

	/**
	 * Attaches a left menu over the content. The behind offset is two thirds of the screen width,
	 * e.g. 720 px on a 1080 px wide display. The last call registers this activity so that
	 * onInterceptTouch is consulted.
	 */
	private void initSlidingMenu() {

		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置阴影宽度
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置阴影的Drawable
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// 设置SlidingMenu划出来后剩余的宽度
		mSlidingMenu.setBehindOffset(mDisplay.getWidth() * 2 / 3);
		// 设置滑动时的渐变程度
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setDispatchTouchListener(this);
	}

	private void setWeather() {
		// Temperature is shown as high then low joined by a dash, e.g. 30 and 22 give "30-22".
		mQuery.id(R.id.tianqi_txt).text(mWeather.getHighTemp() + "-" + mWeather.getLowTemp());
		mQuery.id(R.id.tianqi_status).text(mWeather.getWeather());
		// With no image URL the bundled weather icon is used.
		if (!TextUtils.isEmpty(mWeather.getImageUrl())) {
			mQuery.id(R.id.main_tianqi_img).image(mWeather
					.getImageUrl());
		} else {
			mQuery.id(R.id.main_tianqi_img)
					.image(R.drawable.main_page_tianqi);
		}
		mQuery.id(R.id.tianqi_date).text(mWeather.getDate());
	}

	public void initWeather(String requestUrl, JSONObject result,
			AjaxStatus status) {
		// A null result (failed request) only shows a toast. A response without "weatherinfo"
		// throws, is caught and logged, and leaves the previous weather on screen.
		if (requestUrl.equals(UrlSource.getJiaYuWeatherUrl())) {
			if (result == null) {
				MakeToast("网络不给力！");
			} else {
				try {
					JSONObject jObject = result.getJSONObject("weatherinfo");
					mWeather = new Weather(jObject);
					setWeather();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initViewSize() {

		mDisplay = getWindowManager().getDefaultDisplay();
		titleHeight = (int) getResources().getDimension(R.dimen.main_page_title);
		TextView tvTitle = (TextView) findViewById(R.id.main_title);
		int imageHeight = tvTitle.getBackground().getMinimumHeight();
		int imageWidth = tvTitle.getBackground().getMinimumWidth();
		ViewGroup.LayoutParams params = tvTitle.getLayoutParams();
		// Scales the title width to keep its background image's aspect ratio, e.g. titleHeight 60
		// with a 300x100 image gives width 180. The background must have a nonzero minimum height,
		// or the division throws.
		params.width = titleHeight * imageWidth / imageHeight;
		params.height = titleHeight;
		tvTitle.setLayoutParams(params);
	}

	private void setBackground() {
		Date date = new Date();
		// Local hour of the day; the day background covers 7 through 17, so hours 6 and 18 both
		// get the night background.
		int hours = date.getHours();
		if (hours > 6 && hours < 18) {
			mQuery.id(R.id.main_page)
					.background(R.drawable.main_page_baitian);
		} else {
			mQuery.id(R.id.main_page)
					.background(R.drawable.main_page_heiye);
		}
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// Inflated with no parent so that the adapter can add each page to the pager itself.
		view1 = getLayoutInflater().inflate(R.layout.view_mainpage_tab1, null);
		view2 = getLayoutInflater().inflate(R.layout.view_mainpage_tab2, null);
		view3 = getLayoutInflater().inflate(R.layout.view_mainpage_tab3, null);

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);

		mMyPagerAdapter = new MyPagerAdapter(viewList);
		mViewPager.setAdapter(mMyPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setPageMargin(30);
		// Must run after viewList is filled, since the dot count is taken from its size.
		initDots();
	}

	/**
	 * Runs each time page 0 is instantiated; mQuery finds these tiles only once the page is
	 * attached to the pager.
	 */
	private void initView1() {
		mQuery.id(R.id.layout_jingqu).clicked(this);
		mQuery.id(R.id.layout_jiudian).clicked(this);
		mQuery.id(R.id.layout_meishi).clicked(this);
		mQuery.id(R.id.layout_yule).clicked(this);
		mQuery.id(R.id.layout_gouwu).clicked(this);
		mQuery.id(R.id.layout_xiangcun).clicked(this);
		mQuery.id(R.id.layout_hongbao).clicked(this);

	}

	private void initView2() {
		mQuery.id(R.id.layout_shequ).clicked(this);
		mQuery.id(R.id.layout_daoyou).clicked(this);
		mQuery.id(R.id.layout_meitu).clicked(this);
		mQuery.id(R.id.layout_zixun).clicked(this);
		mQuery.id(R.id.layout_route).clicked(this);
		mQuery.id(R.id.layout_zhoubian).clicked(this);

	}

	private void initView3() {
		mQuery.id(R.id.layout_jiaotong).clicked(this);
		mQuery.id(R.id.layout_gaikuang).clicked(this);
	}

	class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> viewList = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> viewList) {
			// The adapter keeps the activity's list itself, not a copy.
			this.viewList = viewList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A removed page is re-added by instantiateItem later, and its tiles are wired again
			// then.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adding the page first puts its tiles in the window so that the initView methods
			// below can find them; positions above 2 would be added with no click handlers.
			container.addView(viewList.get(position));
			if (position == 0) {
				initView1();
			} else if (position == 1) {
				initView2();
			} else if (position == 2) {
				initView3();
			}
			return viewList.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	private void initDots() {
		LinearLayout pointContainer = (LinearLayout) findViewById(R.id.point_container);
		// One dot per page, each 20x20 px with 10 px margins on both sides; only the first starts
		// focused.
		mDots = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(
					20, 20);
			magin.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			pointContainer.addView(mDots[i]);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range positions and reselection of the current page. Moving from page 0
		// to 2 focuses dot 2, clears dot 0 and sets mCurIndex to 2.
		if ((position >= 0 && position < mDots.length)
				&& (mCurIndex != position)) {
			mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = position;
		}
	}

	private void updateDate() {
		// On first login the update runs behind a dialog; later launches load silently.
		isFirstLogin = KApplication.s_preferences.getFirstLogin();
		// The update URL is built from the last stored update time.
		requestUrl = UrlSource.getUpdateDataUrl(KApplication.s_preferences
				.getLastTime());
		if (isFirstLogin) {
			sendRequestWithDialog(requestUrl, null, "getDataResult");
			Log.e(TAG, "------------------>first");
		} else {
			sendRequest(requestUrl, null, "getDataResult");
			Log.e(TAG, "------------------>not first");
		}
	}

	public void getDataResult(String url, JSONObject result, AjaxStatus status) {
		if (url.equals(requestUrl)) {
			if (result == null) {
				// On a failed request nothing is written and neither the last time nor the
				// first-login flag changes, so the next launch repeats the same request.
				return;
			} else {
				try {
					// Every ASCII single quote in the whole JSON text is replaced with a
					// typographic right quote before reparsing, so no stored string contains an
					// ASCII apostrophe.
					String rString = result.toString().replaceAll("'", "’");
					result = new JSONObject(rString);
					// getJSONArray throws when a key is missing: tables already written stay
					// written, the rest are skipped, and the update time and first-login flag are
					// not saved.
					mDB.updateHotel(result.getJSONArray("Hotel"));
					mDB.updateRoom(result.getJSONArray("Room"));
					mDB.updateScenic(result.getJSONArray("Scenic"));
					mDB.updateScenicSpot(result.getJSONArray("ScenicSpot"));
					mDB.updateFood(result.getJSONArray("Food"));
					mDB.updateEntertainment(result
							.getJSONArray("Entertainment"));
					mDB.updateShopping(result.getJSONArray("Shopping"));
					mDB.updateShop(result.getJSONArray("Shop"));
					mDB.updateImage(result.getJSONArray("Image"));
					mDB.updateShopPOIType(result.getJSONArray("ShopPOIType"));
					mDB.updatePOIType(result.getJSONArray("POIType"));
					mDB.updateCity(result.getJSONArray("City"));
					mDB.updateDistrict(result.getJSONArray("District"));
					mDB.updateCoupon(result.getJSONArray("Coupon"));
					mDB.updateVoice(result.getJSONArray("Voice"));
					mDB.updateBroadcastPoint(result
							.getJSONArray("BroadcastPoint"));
					mDB.updateFileResource(result.getJSONArray("FileResource"));
					mDB.updateVillageTour(result.getJSONArray("VillageTour"));
					mDB.updateLine(result.getJSONArray("Line"));
					mDB.updateLineItem(result.getJSONArray("LineItem"));
					mDB.updateLinePoi(result.getJSONArray("LineItemList"));
					mDB.updatePickInfo(result.getJSONArray("PickInfo"));
					mDB.updatePickItem(result.getJSONArray("PickItem"));

					// optString yields an empty string when "UpdateTime" is absent, and that value
					// is stored as the last time.
					KApplication.s_preferences.setLastTime(result
							.optString("UpdateTime"));
					if (isFirstLogin) {
						KApplication.s_preferences.setFirstLogin(false);
					}
				} catch (Exception e) {
					Lg.e("wc", "update error" + e.getStackTrace());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call in onCreate.
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View view) {
		Class<?> cls = null;
		Intent mIntent = null;
		// The camera button builds an implicit capture intent and the other cases choose an
		// activity class; an unlisted id leaves both null, so nothing starts.
		switch (view.getId()) {
		case R.id.layout_camera:
			mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			break;
		case R.id.layout_setting:
			cls = MoreManager.class; // personal setting
			break;
		case R.id.layout_feedback:
			cls = FeedBackActivity.class;
			break;
		case R.id.layout_help:
			cls = CallHelpActivity.class;
			break;
		case R.id.layout_hongbao:
			cls = RedEnvelopesActivity.class;
			break;
		case R.id.layout_jingqu:
			cls = ScenicActivity.class;
			break;
		case R.id.layout_jiudian:
			cls = HotelActivity.class;
			break;
		case R.id.layout_meishi:
			cls = FoodActivity.class;
			break;
		case R.id.layout_yule:
			cls = JYEntertainmentActivity.class;
			break;
		case R.id.layout_gouwu:
			cls = JShoppingActivity.class;
			break;
		case R.id.layout_xiangcun:
			cls = TourActivity.class;
			break;
		case R.id.layout_daoyou:
			cls = HandMapManager.class;
			break;
		case R.id.layout_shequ:
			cls = HotFocusManager.class;
			break;
		case R.id.layout_meitu:
			cls = PhotoWallActivity.class;
			break;
		case R.id.layout_zixun:
			cls = NewsListActivity.class;
			break;
		case R.id.layout_route:
			cls = TourRouteActivity.class;
			break;
		case R.id.layout_zhoubian:
			cls = PoiMapActivity.class;
			break;
		case R.id.layout_jiaotong:
			cls = TrafficActivity.class;
			break;
		case R.id.layout_gaikuang:
			cls = GeneralSituationActivity.class;
			break;
		}
		// The explicit intent takes precedence over the class.
		if (mIntent != null) {
			startActivity(mIntent);
		} else if (cls != null) {
			startActivity(new Intent(this, cls));
		}
	}

	@Override
	public boolean onInterceptTouch() {
		// True only while the menu is open or the pager is on its first page.
		return mSlidingMenu.isMenuShowing()
				|| mViewPager.getCurrentItem() == 0;
	}
}
