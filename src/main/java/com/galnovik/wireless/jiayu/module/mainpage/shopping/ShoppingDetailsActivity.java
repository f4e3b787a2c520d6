/*
 * Shows one product passed in the intent under "Goods": an image pager with dot indicators and
 * captions, the price, intro, first coupon, comment count and the shop that sells it. onCreate
 * starts a thread that loads the shop from mDB and then posts message 0, so initShopInfo fills the
 * shop section on the main thread. Meanwhile initTitle and initContent build the rest, and
 * initContent creates mImageLoader through initPagerView and initData. The comment count is
 * requested on each onResume and arrives in getCommentSize, and onClick routes the back, share,
 * comment and shop buttons.
 */
package com.galnovik.wireless.jiayu.module.mainpage.shopping;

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

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.jiayu.module.mainpage.Share;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingDetailsActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	
	private Good mGoods;
	private Share<Good> share = null;
	/**
	 * One dot per page, indexed like mViews; it stays null when the product has no images.
	 */
	private ImageView[] mDots;
	private ViewPager mViewPager;
	private List<Image> mImageList;
	private List<View> mViews;

	private ImageLoader mImageLoader;

	// 当前index
	private int mCurIndex;

	private TextView mMainName;

	private LinearLayout mMainSpotContainer;
	private Shop mShop;
	/**
	 * Read from the intent; 1 selects the alternate title in initTitle, and any other value
	 * selects the default.
	 */
	private int type =0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_details);
		mGoods = (Good) getIntent().getSerializableExtra("Goods");
		share = new Share<Good>(this,mGoods);
		type=getIntent().getIntExtra("type", 0);
		// The shop lookup runs off the main thread. Its message is handled only after onCreate
		// returns, because the handler runs on this same main thread, so mImageLoader already
		// exists when initShopInfo uses it.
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
		// Asks for comment page 0 with size 0 only to read the total; the last argument names
		// getCommentSize, which takes the reply. The count is fetched again each time the screen
		// comes back to the front.
		sendRequest(UrlSource.getListByPage(mGoods.getId(), 0, 0), null, "getCommentSize");
	}
	
	private Handler mHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
					initShopInfo();
				break;
			}
		}
		
	};

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_image_page);
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The image area spans the screen width and 1.3/3 of its height; on a display 1920 pixels
		// tall that is (int)(1920 * 1.3 / 3) = 832 pixels.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, (int) (height * 1.3f / 3));
		rl.setLayoutParams(ll);
		initData();
	}

	private void initData() {

		mImageList = mGoods.getImages();
		mViews = new ArrayList<View>();

		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With no images, no pages or dots are built and the caption keeps its layout text.
		if (mImageList != null && mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				// Binds mQuery to the new page so the image lookup below finds this page's view.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list is built at tap time from every image, skipping empty thumbnail
						// URLs, so the viewer gets the whole set rather than just this page.
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								urlList.add(image.getThumbnailUrl());
							}
						}
						startActivity(new Intent(ShoppingDetailsActivity.this, GalnovikPhotoActivity.class).putExtra("list", urlList));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}

	}

	private void initDots() {
		// Each dot is 12 by 12 pixels with 5-pixel side margins; only the first starts focused,
		// matching mCurIndex's starting value of 0.
		mDots = new ImageView[mViews.size()];
		// 循环取得小点图片
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(12, 12);
			lp.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(lp));
			mDots[i] = imageView;
			if (i == 0) {
				// 默认选中的是第一个图片
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				// 其他图片都设置未选中状态
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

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
			// Each page view is its own key, because instantiateItem returns the view it adds.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The views stay in mViews, so removing one here only detaches it, and instantiateItem
			// adds the same view back later.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Ignores indexes outside the dot array and a reselection of the current page; otherwise
		// it moves the focus from dot mCurIndex to the new page and shows that image's name.
		if (position >= 0 && position < mDots.length && mCurIndex != position) {
			mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = position;
			mMainName.setText(mImageList.get(position).getName());
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		// A type of 1 from the intent picks the first title text; any other value picks the
		// second.
		if(type==1){
			mQ.id(R.id.NavigateTitle).text("土特产");
		}else{
			mQ.id(R.id.NavigateTitle).text("购物详情");
		}
	
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).background(R.drawable.icon_share);

		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
	}

	private void initContent() {
			
		initPagerView();
		mQ.id(R.id.goods_comment).clicked(this);
		mQ.id(R.id.goods_name).text(mGoods.getName());
		mQ.id(R.id.goods_details).text(mGoods.getDetails());
		// A price that is empty or the literal text "null" falls back to the price range, which
		// then replaces the price field; if both are empty, the price field keeps its layout text.
		if (!TextUtils.isEmpty(mGoods.getPrice()) && !mGoods.getPrice().equalsIgnoreCase("null"))
			mQ.id(R.id.goods_price).text("¥ " + mGoods.getPrice());
		else if (!TextUtils.isEmpty(mGoods.getPriceRange())) {
			mQ.id(R.id.goods_pricerange).visibility(View.VISIBLE).text(mGoods.getPriceRange());
			mQ.id(R.id.goods_price).visibility(View.GONE);
		}
		mQ.id(R.id.goods_jianjie).text(mGoods.getIntro());
		// Only the first coupon is shown; with no coupons, the whole coupon block is hidden.
		if (mGoods.getCoupons().size() != 0) {
			mQ.id(R.id.coupon_name).text(mGoods.getCoupons().get(0).getName());
			mQ.id(R.id.coupon_intro).text(mGoods.getCoupons().get(0).getIntro());
		}
		else
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
	}
	
	public void getCommentSize(String url,JSONObject result,AjaxStatus status){
		// A null result is treated as a failed request and shows a network toast.
		if(result==null){
			MakeToast("网络不给力！");
		}else{
			// optInt gives 0 when TotalCount is missing; a total of 12 is shown as "12人评论".
			int totalCount =result.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(String.valueOf(totalCount)+"人评论");
		}
	}
	
	private void initShopInfo() {
		// The shop row becomes clickable only here, after mShop is loaded, so the shop_details
		// case in onClick has a shop to pass.
		mQ.id(R.id.shop_details).clicked(this);
		mQ.id(R.id.goods_shop_name).text(mShop.getName());
		mQ.id(R.id.goods_shop_address).text(mShop.getAddress());
		// Shows the shop's first thumbnail if it is present; otherwise it passes null so the
		// launcher icon stands in.
		if(mShop.getImages().size()>0 &&!TextUtils.isEmpty(mShop.getImages().get(0).getThumbnailUrl()))mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), mShop.getImages().get(0).getThumbnailUrl(), R.drawable.ic_launcher);
		else mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), null, R.drawable.ic_launcher);
		
	}
	
	private void getShopInfo(){
		// Runs on the thread started in onCreate; mShop is read later on the main thread once
		// message 0 arrives.
		mShop = mDB.getShopById(mGoods.getShopId());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			this.finish();
			break;
		case R.id.Navigateright:
			share.showShare(false, null);
			break;
		case R.id.goods_comment:
			// The comment screen receives the goods id under "poiId".
			startActivity(new Intent(this,MainCommentActivity.class).putExtra("poiId", mGoods.getId()));
			break;
		case R.id.shop_details:
			startActivity(new Intent(this,ShopDetailsActivity.class).putExtra("Shop", mShop));
			break;
		}
	}

}
