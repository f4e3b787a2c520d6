/*
 * Shows one food item passed in the Intent under "Foods": an image carousel with dot indicators
 * and a caption, price, description, the first coupon and the item's shop. The shop is read from
 * the local database on a worker thread, and a message to mHandler then fills the shop views on
 * the main thread. onCreate runs initTitle and then initContent; initContent calls initPagerView,
 * which calls initData, which calls initDots. The image loader is created inside initData. The
 * comment count is requested again on every resume and written by getCommentSize.
 */
package com.galnovik.wireless.jiayu.module.mainpage.food;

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
import com.galnovik.wireless.jiayu.entity.Food;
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

public class FoodDetailsActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Item being shown, taken from the Intent extra "Foods".
     */
    private Food mFoods;
    /**
     * Written on the worker thread by getShopInfo; read by initShopInfo and by the shop_details
     * click.
     */
    private Shop mShop;
    private List<Image> mImageList;
    private ImageLoader mImageLoader;

    private List<View> mViews;
    /**
     * Position of the focused dot and caption, kept equal to the last handled pager page.
     */
    private int mCurIndex = 0;
    private ViewPager mViewPager;
    /**
     * One indicator dot per image page, in page order.
     */
    private ImageView[] mDots;

    private TextView mMainName;
    private LinearLayout mMainSpotContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_details);
        mFoods = (Food) getIntent().getSerializableExtra("Foods");
        share = new Share<>(this, mFoods);

        // The database lookup runs off the main thread; message 0 is sent only after mShop is
        // assigned, so the handler sees the loaded shop.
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

    /**
     * Created on the main thread during construction, so it handles messages on the main looper.
     * That is after onCreate returns, when initData has already created mImageLoader.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    initShopInfo();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on each resume so the count is current whenever the screen is shown;
        // getCommentSize has the (url, json, status) form and reads the reply.
        sendRequest(UrlSource.getListByPage(mFoods.getId(), 0, 0), null,
                "getCommentSize");
    }

    private void initPagerView() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setOnPageChangeListener(this);
        mMainName = (TextView) findViewById(R.id.main_name);
        mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
        RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.main_image_page);

        // Sizes the image area to the full display width and 1.3/3 of its height; for example, a
        // 1920-pixel-tall display gives 832.
        Display d = getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                width, (int) (height * 1.3f / 3));
        imageContainer.setLayoutParams(textParams);
        initData();
    }

    private void initData() {
        mImageList = mFoods.getImages();
        mViews = new ArrayList<View>();
        MyQuery mQuery = new MyQuery(this);
        mImageLoader = new ImageLoader(mQuery);
        // With no images, the method returns before the adapter and dots are set, leaving the
        // caption and indicator empty.
        if (null == mImageList || mImageList.size() <= 0)
            return;
        mMainName.setText(mImageList.get(0).getName());
        for (int i = 0; i < mImageList.size(); i++) {
            View mLayout = getLayoutInflater().inflate(R.layout.demo_page_item, null);
            // Points the query at this page's layout so the id lookup finds the view inside it.
            mQuery.recycle(mLayout);
            mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i)
                    .getThumbnailUrl());
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every page opens the same list of thumbnail URLs with empty ones skipped, so
                    // gallery positions can differ from pager positions.
                    ArrayList<String> urlList = new ArrayList<>();
                    for (Image image : mImageList) {
                        if (!TextUtils.isEmpty(image.getThumbnailUrl()))
                            urlList.add(image.getThumbnailUrl());
                    }
                    startActivity(new Intent(FoodDetailsActivity.this, GalnovikPhotoActivity.class)
                            .putExtra("list", urlList));
                }
            });
            mViews.add(mLayout);
        }
        mViewPager.setAdapter(new ImagePagerAdapter(mViews));
        initDots();
    }

    private void initDots() {
        mDots = new ImageView[mViews.size()];
        for (int i = 0; i < mViews.size(); i++) {
            ImageView mDot = new ImageView(this);
            // 12x12-pixel dots with 5-pixel side margins.
            ViewGroup.MarginLayoutParams mParams = new ViewGroup.MarginLayoutParams(12, 12);
            mParams.setMargins(5, 0, 5, 0);
            mDot.setLayoutParams(new LinearLayout.LayoutParams(mParams));
            mDots[i] = mDot;
            // The first dot starts focused, matching mCurIndex 0.
            if (i == 0) {
                mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                mDots[i].setBackgroundResource(R.drawable.page_indicator);
            }
            mMainSpotContainer.addView(mDots[i]);
        }
    }

    public void getCommentSize(String urll, JSONObject json, AjaxStatus status) {
        // A null json means the request produced no JSON; otherwise TotalCount is shown, or 0 when
        // the key is absent.
        if (json == null) {
            MakeToast("网络不给力！");
        } else {
            int TotalCount = json.optInt("TotalCount");
            mQ.id(R.id.comment_size).text(String.valueOf(TotalCount) + "人评论");
        }
    }

    private void initTitle() {
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.NavigateTitle).text("美食详情");
        mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateright).background(R.drawable.icon_share);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.Navigateright).clicked(this);
    }

    private void initContent() {
        initPagerView();
        mQ.id(R.id.goods_comment).clicked(this);
        // A price of "0.0", the text "null" or an empty value shows the market-price label; any
        // other value gets a yen prefix, so "12.5" becomes "¥ 12.5".
        if (mFoods.getPrice().equals("0.0") || mFoods.getPrice().equalsIgnoreCase("null")
                || TextUtils.isEmpty(mFoods.getPrice())) {
            mQ.id(R.id.goods_price).text("时价");
        } else {
            mQ.id(R.id.goods_price).text("\u00A5 " + mFoods.getPrice());
        }
        mQ.id(R.id.goods_name).text(mFoods.getName());
        mQ.id(R.id.goods_details).text(mFoods.getDetails());
        mQ.id(R.id.goods_jianjie).text(mFoods.getIntro());
        mQ.id(R.id.shop_label).text("代表餐饮店");
        // Only the first coupon is shown; with none, the whole coupon block is hidden.
        if (mFoods.getCoupons().size() != 0) {
            mQ.id(R.id.coupon_name).text(mFoods.getCoupons().get(0).getName());
            mQ.id(R.id.coupon_intro).text(mFoods.getCoupons().get(0).getIntro());
        } else {
            mQ.id(R.id.ll_coupon).visibility(View.GONE);
        }
    }

    private void initShopInfo() {
        mQ.id(R.id.shop_details).clicked(this);
        mQ.id(R.id.goods_shop_name).text(mShop.getName());
        mQ.id(R.id.goods_shop_address).text(mShop.getAddress());
        // Uses the first shop image's thumbnail when present and non-empty; otherwise it passes a
        // null URL, so only the icon_zhijiao fallback is shown.
        if (mShop.getImages().size() > 0 && !TextUtils.isEmpty(mShop.getImages().get(0).getThumbnailUrl())) {
            mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), mShop.getImages().get(0)
                    .getThumbnailUrl(), R.drawable.icon_zhijiao);
        }else{
            mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), null
                    , R.drawable.icon_zhijiao);
        }
    }

    private void getShopInfo(){
        // Runs on the worker thread started in onCreate and looks the shop up by the item's shop
        // id.
        mShop = mDB.getShopById(mFoods.getShopId());
    }

    /**
     * Assigned in onCreate from mFoods before any click can reach onClick.
     */
    private Share<Food> share = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                finish();
                break;
            case R.id.Navigateright:
                share.showShare(false, null);
                break;
            case R.id.goods_comment:
                startActivity(new Intent(this, MainCommentActivity.class).putExtra("poiId",
                        mFoods.getId()));
                break;
            case R.id.shop_details:
                // The shop_details listener is registered only in initShopInfo, so this branch
                // runs only after mShop has been loaded.
                startActivity(new Intent(this, ShopDetailsActivity.class).putExtra("Shop", mShop));
                break;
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
        // Ignores out-of-range positions and reselection of the current page; otherwise it moves
        // focus from the old dot to the new one and updates the caption, so going from page 0 to 2
        // unfocuses dot 0 and focuses dot 2.
        if (arg0 < 0 || arg0 >= mDots.length || mCurIndex == arg0)
            return;
        mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
        mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
        mCurIndex = arg0;
        mMainName.setText(mImageList.get(arg0).getName());
    }

    /**
     * Pages over prebuilt views, each view serving as its own key, so isViewFromObject compares by
     * identity.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<View> mViews;

        public ImagePagerAdapter(List<View> views) {
            mViews = views;
        }

        public int getCount() {
            return mViews.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added, so it can be added again
            // when the page returns.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }
    }
}
