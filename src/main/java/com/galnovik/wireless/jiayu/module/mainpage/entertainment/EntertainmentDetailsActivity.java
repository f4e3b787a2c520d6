/*
 * Shows one entertainment venue passed in the intent: an image pager with dot indicator, name,
 * price, intro, first coupon, comment count and the owning shop. onCreate starts a worker thread
 * that loads the shop from mDB and then posts message 0, while the main thread fills the title and
 * content. The handler fills the shop section only after onCreate has returned, by which time
 * initData has created mImageLoader. Each onResume re-requests the comment count, so it refreshes
 * on every return to this screen. Page changes update the dots and caption, and clicks open
 * comments, the shop, the photo viewer or the share sheet.
 */
package com.galnovik.wireless.jiayu.module.mainpage.entertainment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Entertainment;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EntertainmentDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TextView mMainName;
	private LinearLayout mMainSpotContainer;
	private ImageView[] mDots;

	private int mCurIndex;

	private Entertainment mEntertainment;
	private Shop mShop;

	private ImageLoader mImageLoader;
	private List<View> mViews;
	private List<Image> mImageList;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Only what == 0, sent once mShop is loaded, is acted on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initShopInfo();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_details);

		mEntertainment = (Entertainment) getIntent().getSerializableExtra("Entertainment");

		// mShop is read off the main thread. The shop_details click that uses mShop is wired only
		// in initShopInfo, so it cannot fire before the shop is loaded.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getShopInfo();
				mHandler.sendEmptyMessage(0);
			}
		}).start();

		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests this venue's comment list with 0 and 0 as paging arguments and names
		// getCommentSize to receive the reply.
		sendRequest(UrlSource.getListByPage(mEntertainment.getId(), 0, 0), null, "getCommentSize");
	}

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);

		RelativeLayout mImageContainer = (RelativeLayout) findViewById(R.id.main_image_page);

		Display display = getWindowManager().getDefaultDisplay();
		// 获得屏幕宽和高
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// The image area spans the full screen width and 1.3/3 of the screen height, e.g. a
		// 1920-pixel-tall screen gives 832 pixels.
		mImageContainer.setLayoutParams(new LinearLayout.LayoutParams(
				screenWidth, (int) (screenHeight * 1.3f / 3)));

		initData();
	}

	private void initData() {

		mImageList = mEntertainment.getImages();
		mViews = new ArrayList<View>();

		MyQuery mQuery = new MyQuery(this);
		// mImageLoader is created before the empty-list return so that initShopInfo can still use
		// it when the venue has no images.
		mImageLoader = new ImageLoader(mQuery);

		// With no images there are no pages, no adapter and no dots, and mDots stays null.
		if (mImageList == null || mImageList.size() <= 0) {
			return;
		}

		mMainName.setText(mImageList.get(0).getName());

		for (int i = 0; i < mImageList.size(); i++) {
			View p = getLayoutInflater().inflate(R.layout.demo_page_item, null);

			// The one MyQuery is pointed at each newly inflated page before its image view is
			// looked up.
			mQuery.recycle(p);
			mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
					mImageList.get(i).getThumbnailUrl());
			p.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any page opens the viewer with every non-empty thumbnail URL, collected at
					// click time. Only the list is passed, not the tapped position.
					ArrayList<String> urlList = new ArrayList<String>();
					for (Image i : mImageList) {
						if (!TextUtils.isEmpty(i.getThumbnailUrl()))
							urlList.add(i.getThumbnailUrl());
					}
					startActivity(new Intent(EntertainmentDetailsActivity.this,
							GalnovikPhotoActivity.class).putExtra("list", urlList));
				}
			});
			mViews.add(p);
		}

		mViewPager.setAdapter(new ImagePagerAdapter(mViews));

		initDots();
	}

	private void initDots() {

		// Adds one 12x12-pixel dot per page with 5-pixel side margins. Dot 0 starts focused, which
		// matches mCurIndex's default of 0.
		mDots = new ImageView[mViews.size()];

		for (int i = 0; i < mViews.size(); i++) {

			ImageView dot = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);

			magin.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(new LinearLayout.LayoutParams(magin));

			mDots[i] = dot;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.NavigateTitle).text("娱乐详情");
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright)
				.background(R.drawable.icon_share);

		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
	}

	private void initContent() {
		initPagerView();
		mQ.id(R.id.goods_comment).clicked(this);
		mQ.id(R.id.goods_name).text(mEntertainment.getName());
		mQ.id(R.id.goods_details).text(mEntertainment.getDetails());
		mQ.id(R.id.goods_price).text("¥ " + mEntertainment.getPrice());
		mQ.id(R.id.goods_jianjie).text(mEntertainment.getIntro());
		// Only the first coupon is shown, and with none the whole coupon block is hidden.
		// getCoupons() must not return null here.
		if(mEntertainment.getCoupons().size() != 0) {
			mQ.id(R.id.coupon_name).text(mEntertainment.getCoupons().get(0).getName());
			mQ.id(R.id.coupon_intro).text(mEntertainment.getCoupons().get(0).getIntro());
		}else {
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}
	}

	/**
	 * A null JSON means the request failed and a toast is shown. Otherwise TotalCount is
	 * displayed, or 0 when the field is absent, e.g. "12人评论".
	 */
	public void getCommentSize(String url, JSONObject json, AjaxStatus status) {
		if (json == null) {
			MakeToast("网络不给力！");
		} else {
			int size = json.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(size + "人评论");
		}
	}

	private void initShopInfo() {
		mQ.id(R.id.shop_details).clicked(this);
		mQ.id(R.id.goods_shop_name).text(mShop.getName());
		mQ.id(R.id.goods_shop_address).text(mShop.getAddress());
		// Uses the shop's first image when it has a non-empty thumbnail URL and otherwise passes
		// null. Both calls give R.drawable.ic_launcher as the third argument.
		if(mShop.getImages().size() > 0 && !TextUtils.isEmpty(mShop.getImages().get(0).getThumbnailUrl()))
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), mShop.getImages().get(0).getThumbnailUrl(), R.drawable.ic_launcher);
		else
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), null, R.drawable.ic_launcher);
	}

	private void getShopInfo() {
		mShop = mDB.getShopById(mEntertainment.getShopId());
	}

	/**
	 * Serves pages inflated in advance. instantiateItem adds the stored view and returns that same
	 * view as the page key, which is why isViewFromObject compares by identity. destroyItem
	 * removes the view by position.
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
			return arg0 == arg1;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			showShare(false, null);
			break;
		case R.id.goods_comment:
			startActivity(new Intent(this, MainCommentActivity.class)
					.putExtra("poiId", mEntertainment.getId()));
			break;
		case R.id.shop_details:
			startActivity(new Intent(this, ShopDetailsActivity.class)
					.putExtra("Shop", mShop));
			break;
		}
	}

	/**
	 * The only call passes false and null, so sharing is interactive with no preselected platform.
	 * The venue name fills both title and venue name, and the intro becomes the description.
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();

		// 设置通知栏图标和名字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));

		oks.setTitle(mEntertainment.getName());

		oks.setVenueName(mEntertainment.getName());
		oks.setVenueDescription(mEntertainment.getIntro());

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 启动分享
		oks.show(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Ignores positions outside the dot array and reselection of the current page. Going from
		// page 0 to 2 focuses dot 2, clears dot 0, sets mCurIndex to 2 and shows image 2's name.
		if (arg0 < 0 || arg0 >= mDots.length) {
			return;
		}
		if (mCurIndex == arg0) {
			return;
		}
		mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

		mCurIndex = arg0;

		mMainName.setText(mImageList.get(arg0).getName());
	}

}
