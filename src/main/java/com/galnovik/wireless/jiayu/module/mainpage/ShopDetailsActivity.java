/*
 * Shows a shop's detail screen built from the Shop passed in the intent: an image carousel with
 * dot indicators and a caption, text for hours, phone, address and the first coupon, and, when
 * "type" is 1, a three-column grid of the shop's foods or goods read from the local database.
 * onCreate runs initView2, initTitle and initContent in that order, and initContent builds the
 * carousel through initPagerView, initData and initDots. onResume asks the server for the comment
 * count each time the screen shows, naming getCommentSize as the handler. One onClick dispatches
 * the title buttons, dialing, maps, comments and grid item taps, and grid items are matched by the
 * id stored in their tag. onPageSelected keeps the focused dot and caption in step with the pager
 * through mCurIndex.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.Food;
import com.galnovik.wireless.jiayu.entity.Good;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.jiayu.module.map.PublicMapActivity;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private List<View> mViews;// 要装载的图片视图
	private ImageLoader mImageLoader;// 这里我使用AjaxQuery框架下的加载图片组件
	private int mCurIndex;// 当前所指向的图片索引
	private ViewPager mViewPager;
	private List<Image> mImageList;// 所有图片对象的集合
	private TextView mMainName;
	/**
	 * One dot per carousel page, indexed like the pager positions; left null when the shop has no
	 * images.
	 */
	private ImageView[] mDots;
	private LinearLayout mMainSpotContainer;

	private GridView food_gridview;
	private LinearLayout layoutSpot;
	private LinearLayout ll_Foods;

	private Shop mShop;
	/**
	 * Read from the "type" extra with default 0; only the value 1 loads foods and goods and builds
	 * the grid.
	 */
	private int type;
	/**
	 * Read from the "intoType" extra; only the value 1 changes the title text.
	 */
	private int intoType;

	/**
	 * foods and goods are only filled by initView2 when type is 1, and grid items exist only in
	 * that case.
	 */
	private ArrayList<Food> foods = null;
	private ArrayList<Good> goods = null;
	/**
	 * Item count of whichever list, goods or foods, drives the grid.
	 */
	private int spotSize = 0;

	/**
	 * Wraps this activity and mShop; the right title button calls showShare on it.
	 */
	private Share<Shop> share = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);
		// mShop must be present in the intent, since every init step and onResume dereference it.
		mShop = (Shop) getIntent().getSerializableExtra("Shop");
		share = new Share<Shop>(this, mShop);
		type = getIntent().getIntExtra("type", 0);
		intoType = getIntent().getIntExtra("intoType", 0);
		initView2();
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once, so the count refreshes after returning from the
		// comment screen; only TotalCount from the reply is read.
		sendRequest(UrlSource.getListByPage(mShop.getId(), 0, 0), null, "getCommentSize");
	}

	private void initView2() {
		if (type == 1) {
			foods = LocalDB.getInstance().getFoodByShop(mShop.getId());
			goods = LocalDB.getInstance().getGoodByShop(mShop.getId());
			mQ.id(R.id.ll_Foods).visibility(View.VISIBLE);
			// On a tie the foods grid wins, e.g. 2 goods and 2 foods shows foods, because
			// goodsOrFoods returns 1 only when goods is strictly larger.
			if (goodsOrFoods() == 1) {
				spotSize = goods.size();
				initGoodsView();
			} else {
				spotSize = foods.size();
				initFoodsView();
			}
		}
	}

	/**
	 * Callback for the comment-count request: a null result shows a network toast, otherwise
	 * TotalCount (optInt gives 0 if the key is absent) is shown, e.g. 15 becomes "15人评论".
	 */
	public void getCommentSize(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力！");
		} else {
			int totalCount = result.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(String.valueOf(totalCount) + "人评论");
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		// intoType 1 shows "农家乐"; any other value shows "商家信息". The right button shows the share
		// icon.
		if (intoType == 1) {
			mQ.id(R.id.NavigateTitle).text("农家乐");
		} else {
			mQ.id(R.id.NavigateTitle).text("商家信息");
		}
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).background(R.drawable.icon_share);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
	}

	private void initContent() {
		initPagerView();
		mQ.id(R.id.shop_icon_call).clicked(this);
		mQ.id(R.id.shop_icon_address1).clicked(this);
		mQ.id(R.id.shop_icon_address2).clicked(this);
		mQ.id(R.id.shop_comment).clicked(this);
		mQ.id(R.id.shop_name).text(mShop.getName());
		mQ.id(R.id.shop_jianjie).text(mShop.getDetails());
		mQ.id(R.id.shop_opentime).text(mShop.getBusinessHours());
		mQ.id(R.id.shop_call_number).text(mShop.getTelephone());
		mQ.id(R.id.shop_address).text(mShop.getAddress());
		// Only the first coupon is shown; an empty coupon list hides the whole coupon block.
		if (mShop.getCoupons().size() != 0) {
			mQ.id(R.id.coupon_name).text(mShop.getCoupons().get(0).getName());
			mQ.id(R.id.coupon_intro).text(mShop.getCoupons().get(0).getIntro());
		} else {
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}
	}

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.main_image_page);
		// The banner takes full screen width and 1.3/3 of the screen height, e.g. a
		// 1920-pixel-high display gives (1920 * 1.3) / 3 = 832 pixels.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, (int) ((height * 1.3F) / 3.0F));
		ll.setLayoutParams(layoutParams);
		initData();// 初始化要显示的图片的数据
	}

	private void initData() {
		mImageList = mShop.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With no images the pager gets no adapter and no dots are built.
		if (mImageList != null && mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item,
						null);
				// Points mQuery at the freshly inflated page so the id lookup finds that page's
				// own image view.
				mQuery.recycle(view);
				// 这里使用了我的图片加载框架类
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
						mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A tap on any page opens the photo viewer with every non-empty thumbnail
						// URL, not just the tapped one.
						ArrayList<String> list = new ArrayList<String>();
						for (Image img : mImageList) {
							if (!TextUtils.isEmpty(img.getThumbnailUrl())) {
								list.add(img.getThumbnailUrl());
							}
						}
						startActivity(new Intent(ShopDetailsActivity.this,
								GalnovikPhotoActivity.class).putExtra("list", list));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	/**
	 * Builds 12x12 dots with 5-pixel side margins; dot 0 starts focused to match mCurIndex's
	 * initial 0.
	 */
	private void initDots() {
		// 初始化小圆点对象
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12,
					12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	private void initFoodsView() {
		MyQuery mQuery = new MyQuery(this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		layoutSpot = (LinearLayout) findViewById(R.id.view_spot_jingdian);
		layoutSpot.setVisibility(View.VISIBLE);
		LinearLayout tableRow;
		int layoutPadding = (int) getResources()
				.getDimension(R.dimen.spot_padding);
		// Row count is spotSize divided by 3, rounded up: 7 items give 7 % 3 = 1, so 7 / 3 = 2 by
		// integer division, plus 1, i.e. 3 rows; 6 items give exactly 2.
		int row = -1;
		if (spotSize % 3 == 0) {
			row = spotSize / 3;
		} else {
			row = (int) Math.floor(spotSize / 3) + 1;
		}
		for (int i = 0; i < row; i++) {

			// 动态添加TableRow
			tableRow = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding,
					layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);

			// Each row always gets three equal-weight cells; slots past spotSize get an empty
			// layout, so a last row with 1 of 7 items still keeps that item at one-third width.
			for (int j = 0; j < 3; j++) {
				LinearLayout itemLayout;
				// 动态添加tableRow下的item
				if (i * 3 + j < spotSize) {
					itemLayout = (LinearLayout) getLayoutInflater().inflate(
							R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(itemLayout);
					// Checks that the first image's URL is non-empty but loads its thumbnail URL;
					// otherwise the launcher icon is shown as placeholder.
					if (foods.get(i * 3 + j).getImages().size() > 0 && !TextUtils.isEmpty(foods.get(i * 3 + j).getImages().get(0).getUrl())) {
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), foods.get(i * 3 + j).getImages().get(0).getThumbnailUrl(), R.drawable.ic_launcher);
					} else {
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), null, R.drawable.ic_launcher);
					}
					TextView tvSpotName = (TextView) itemLayout.findViewById(R.id.jingdian_name);
					tvSpotName.setText(foods.get(i * 3 + j).getName());
					// The tag holds the food id; onClick's default branch casts it to String and
					// looks the food up by it.
					itemLayout.setTag(foods.get(i * 3 + j).getId());
					itemLayout.setOnClickListener(this);

				} else {
					itemLayout = new LinearLayout(this);
				}
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				itemLayout.setLayoutParams(itemParams);
				tableRow.addView(itemLayout);
			}
			// 将动态生成的tableRow添加到layoutSpot中
			layoutSpot.addView(tableRow);
		}
	}

	/**
	 * Mirror of initFoodsView over the goods list: same row math, cell padding and tag scheme,
	 * with each tag holding a good's id.
	 */
	private void initGoodsView() {
		MyQuery mQuery = new MyQuery(this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		layoutSpot = (LinearLayout) findViewById(R.id.view_spot_jingdian);
		layoutSpot.setVisibility(View.VISIBLE);
		LinearLayout tableRow;
		int layoutPadding = (int) getResources()
				.getDimension(R.dimen.spot_padding);
		int row = -1;
		if (spotSize % 3 == 0) {
			row = spotSize / 3;
		} else {
			row = (int) Math.floor(spotSize / 3) + 1;
		}
		for (int i = 0; i < row; i++) {

			// 动态添加TableRow
			tableRow = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding,
					layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);

			for (int j = 0; j < 3; j++) {
				LinearLayout itemLayout;
				// 动态添加tableRow下的item
				if (i * 3 + j < spotSize) {
					itemLayout = (LinearLayout) getLayoutInflater().inflate(
							R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(itemLayout);
					if (goods.get(i * 3 + j).getImages().size() > 0 && !TextUtils.isEmpty(goods.get(i * 3 + j).getImages().get(0).getUrl())) {
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), goods.get(i * 3 + j).getImages().get(0).getThumbnailUrl(), R.drawable.ic_launcher);
					} else {
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), null, R.drawable.ic_launcher);
					}
					TextView tvSpotName = (TextView) itemLayout.findViewById(R.id.jingdian_name);
					tvSpotName.setText(goods.get(i * 3 + j).getName());
					itemLayout.setTag(goods.get(i * 3 + j).getId());
					itemLayout.setOnClickListener(this);

				} else {
					itemLayout = new LinearLayout(this);
				}
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				itemLayout.setLayoutParams(itemParams);
				tableRow.addView(itemLayout);
			}
			// 将动态生成的tableRow添加到layoutSpot中
			layoutSpot.addView(tableRow);
		}
	}

	@Override
	public void onClick(View v) {
		// Title buttons, phone, map and comment views have fixed ids; any other clicked view,
		// including grid items, falls to the default branch.
		switch (v.getId()) {
			case R.id.Navigateleft:
				finish();
				break;
			case R.id.Navigateright:
				share.showShare(false, null);
				break;
			case R.id.shop_comment:
				startActivity(new Intent(this, MainCommentActivity.class)
						.putExtra("poiId", mShop.getId()));
				break;
			case R.id.shop_icon_call:
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + mShop.getTelephone()));
				startActivity(phoneIntent);
				break;
			case R.id.shop_icon_address1:
				// Both address icons open the same map screen with the same coordinates, differing
				// only in the "type" extra, 0 here and 1 below.
				startActivity(new Intent(this, PublicMapActivity.class)
						.putExtra("type", 0)
						.putExtra("Latitude", mShop.getLat())
						.putExtra("Longitude", mShop.getLon()));
				break;
			case R.id.shop_icon_address2:
				startActivity(new Intent(this, PublicMapActivity.class)
						.putExtra("type", 1)
						.putExtra("Latitude", mShop.getLat())
						.putExtra("Longitude", mShop.getLon()));
				break;
			default:
				// Views with no tag give null, which TextUtils.isEmpty treats as empty, so such
				// clicks do nothing.
				String id = (String) v.getTag();
				if (!TextUtils.isEmpty(id)) {
					// goodsOrFoods gives the same answer as when the grid was built, since the
					// lists are not changed afterwards; the loop stops at the first id match.
					if (goodsOrFoods() == 1) {
						for (int i = 0; i < goods.size(); i++) {
							if (id.equals(goods.get(i).getId())) {
								startActivity(new Intent(this,
										ShoppingDetailsActivity.class).putExtra(
										"Goods", goods.get(i)));
								break;
							}
						}
					} else {
						for (int i = 0; i < foods.size(); i++) {
							if (id.equals(foods.get(i).getId())) {
								startActivity(new Intent(this,
										FoodDetailsActivity.class).putExtra(
										"Foods", foods.get(i)));
								break;
							}
						}
					}
				}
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
		// Ignores positions outside the dot array and reselection of the current page.
		if (arg0 < 0 || arg0 >= mDots.length) {
			return;
		}
		if (mCurIndex == arg0) {
			return;
		}
		mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
		// The old dot is cleared through mCurIndex before it is updated to the new position.
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = arg0;
		// Captions line up with pages because initData built exactly one page per mImageList
		// entry, in order.
		mMainName.setText(mImageList.get(arg0).getName());
	}

	/**
	 * Serves the prebuilt page views: instantiateItem adds the stored view and returns that same
	 * view as the key, so isViewFromObject compares by identity, and destroyItem removes it again.
	 * All pages stay in memory for the activity's lifetime.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			this.mViews = views;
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

	/**
	 * Returns 1 for goods and 0 for foods; equal sizes return 0.
	 */
	private int goodsOrFoods() {
		// 1是goods,0是foods
		return goods.size() > foods.size() ? 1 : 0;
	}

	/**
	 * Grid adapter over a food list using the view-holder pattern; getItem and getItemId both
	 * return the position itself.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Food> foods = new ArrayList<Food>();
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context, ArrayList<Food> foods) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.foods = foods;
		}

		@Override
		public int getCount() {
			return foods.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its child views cached in a ViewHolder stored as the tag;
			// a recycled row reuses that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.food_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.ItemName);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(foods.get(position).getName());
			// Only a food with no images gets the placeholder; otherwise the image view keeps
			// whatever it already shows.
			if (foods.get(position).getImages().size() == 0) {
				viewHolder.image.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}
	}

	/**
	 * Holds one grid row's name and image views, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView name;
		public ImageView image;
	}
}
