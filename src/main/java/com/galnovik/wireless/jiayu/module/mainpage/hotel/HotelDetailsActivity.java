/*
 * Shows one Hotel passed as the serializable extra "Hotel": text fields, an image pager with dot
 * indicators, room rows built from the local database, and a comment count fetched on every
 * resume. sendRequest names the callback getCommentSize as a string, so the reply arrives at that
 * method by name. Clicks share the hotel, switch the intro between three lines and unlimited, open
 * comments, open the map in two modes and dial the hotel.
 */
package com.galnovik.wireless.jiayu.module.mainpage.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.Image;
import com.galnovik.wireless.jiayu.entity.Room;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.jiayu.module.mainpage.Share;
import com.galnovik.wireless.jiayu.module.map.PublicMapActivity;
import com.galnovik.wireless.jiayu.util.DeviceInfo;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.widget.ViewsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店详情：图片、星级、区域、价格、联系方式、简介、房型和评论数。extra "Hotel"
 */
public class HotelDetailsActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Read once in onCreate and required in the intent: every init method and click handler reads
	 * from it.
	 */
	private Hotel mHotel;
	private TextView mJianJie;
	/**
	 * Intro expanded state; starts collapsed and flips after each toggle tap.
	 */
	private boolean isOpened = false;
	private TextView mMainName; // 图片名称
	/**
	 * One dot per image, created in initPager. It stays null when the hotel has no images, and
	 * then no page listener is set either.
	 */
	private ImageView[] mDots; // 小圆点
	/**
	 * Index of the focused dot; starts at 0 to match the first dot, which is drawn focused.
	 */
	private int mCurIndex;
	private List<Image> mImageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail);
		mHotel = (Hotel) getIntent().getSerializableExtra("Hotel");
		initView();
		initPager();
		initRooms();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到界面都刷新评论数
		sendRequest(UrlSource.getTopicCommentsUrl(mHotel.getId(), 8, 1), null, "getCommentSize");
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("酒店详情");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE).background(R.drawable.icon_share)
				.clicked(this);

		mQ.id(R.id.hotel_name).text(mHotel.getName());
		String grade = mHotel.getStarText();
		// Hides the grade line when getStarText is empty instead of showing a blank line.
		mQ.id(R.id.hotel_grade).text(grade)
				.visibility(TextUtils.isEmpty(grade) ? View.GONE : View.VISIBLE);
		mQ.id(R.id.hotel_quyu).text(mHotel.getDistrictName());
		mQ.id(R.id.hotel_price).text(mHotel.getPriceRange());
		mQ.id(R.id.hotel_address).text(mHotel.getAddress());
		mQ.id(R.id.hotel_call_number).text(mHotel.getTelephone());
		mQ.id(R.id.hotel_fax).text(mHotel.getFax());
		mQ.id(R.id.hotel_website).text(mHotel.getWebsite());
		// 没有网址时整行隐藏
		if (TextUtils.isEmpty(mHotel.getWebsite())) {
			mQ.id(R.id.layout_website).gone();
		}
		mQ.id(R.id.hotel_traffic).text(mHotel.getTraffic());
		mQ.id(R.id.hotel_jianjie_close).text(mHotel.getIntro());
		// Kept so the toggle can change the max lines of the view whose text was set just above.
		mJianJie = (TextView) findViewById(R.id.hotel_jianjie_close);

		mQ.id(R.id.hotel_comment).clicked(this);
		mQ.id(R.id.hotel_address1).clicked(this);
		mQ.id(R.id.hotel_address2).clicked(this);
		mQ.id(R.id.hotel_icon_call).clicked(this);
		mQ.id(R.id.jianjie_open).clicked(this);
	}

	/** 图片翻页，点任一张都打开全部非空缩略图 */
	private void initPager() {
		ViewPager pager = (ViewPager) findViewById(R.id.main_viewpager);
		mMainName = (TextView) findViewById(R.id.main_name);
		mImageList = mHotel.getImages();
		// With no images the pager gets no adapter, listener or dots, and mMainName is left
		// unchanged.
		if (mImageList == null || mImageList.size() == 0) {
			return;
		}
		MyQuery query = new MyQuery(this);
		ImageLoader loader = new ImageLoader(query);
		List<View> views = new ArrayList<View>();
		// One listener shared by all pages. It builds the list on each click and skips empty
		// thumbnail URLs, so the viewer may get fewer entries than there are pages.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				for (Image i : mImageList) {
					if (!TextUtils.isEmpty(i.getThumbnailUrl())) {
						list.add(i.getThumbnailUrl());
					}
				}
				startActivity(new Intent(HotelDetailsActivity.this, GalnovikPhotoActivity.class)
						.putExtra("list", list));
			}
		};
		for (Image image : mImageList) {
			View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
			// Rebinds the shared query to this page view before the id lookup.
			query.recycle(view);
			loader.setImageView(query.id(R.id.pictorial_item), image.getThumbnailUrl());
			view.setOnClickListener(open);
			views.add(view);
		}
		mMainName.setText(mImageList.get(0).getName());
		pager.setAdapter(new ViewsPagerAdapter(views));
		pager.setOnPageChangeListener(this);

		// 小圆点，第一个选中
		LinearLayout container = (LinearLayout) findViewById(R.id.main_spot_container);
		mDots = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			ImageView dot = new ImageView(this);
			// Dots are 12x12 raw pixels with 5-pixel side margins, not density-scaled.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
			lp.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(lp);
			dot.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator);
			mDots[i] = dot;
			container.addView(dot);
		}
	}

	/** 房型列表，每个房型一行 room_detail */
	private void initRooms() {
		// Without a database no room rows are added.
		if (mDB == null) {
			return;
		}
		LinearLayout roomList = (LinearLayout) findViewById(R.id.room_list);
		MyQuery query = new MyQuery(this);
		ImageLoader loader = new ImageLoader(query);
		for (Room room : mDB.getRoomsByHotel(mHotel.getId())) {
			View row = getLayoutInflater().inflate(R.layout.room_detail, roomList, false);
			query.recycle(row);
			// Rooms without images get a null url and the ic_launcher placeholder.
			String url = room.getImages().size() > 0 ? room.getImages().get(0).getThumbnailUrl()
					: null;
			loader.setImageView(query.id(R.id.room_image), url, R.drawable.ic_launcher);
			query.id(R.id.room_name).text(room.getName());
			// The yuan suffix is added only when a price exists, so "280" shows "280元"; an empty
			// price shows nothing, but the view stays visible.
			query.id(R.id.room_price).text(TextUtils.isEmpty(room.getPrice()) ? ""
					: room.getPrice() + "元");
			setField(query, R.id.room_breakfast, "早餐：", room.getBreakfast());
			setField(query, R.id.room_network, "网络：", room.getNetwork());
			setField(query, R.id.room_floor, "楼层：", room.getFloor());
			setField(query, R.id.room_computer, "电脑：", room.getComputer());
			// 面积、床型、优惠和说明合在一起，各占一行
			StringBuilder sb = new StringBuilder();
			append(sb, "面积：", room.getArea());
			append(sb, "床型：", room.getBedType());
			append(sb, "优惠：", room.getDiscount());
			append(sb, "", room.getDetails());
			setField(query, R.id.room_details, "", sb.toString());
			roomList.addView(row);
		}
	}

	// 有值时显示"标签：值"，没有值时隐藏
	private void setField(MyQuery query, int id, String label, String value) {
		// An empty or null value hides the view; otherwise the label is prepended.
		if (TextUtils.isEmpty(value)) {
			query.id(id).gone();
		} else {
			query.id(id).text(label + value);
		}
	}

	private void append(StringBuilder sb, String label, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// Adds a newline only between entries, so there is no leading or trailing line break.
		if (sb.length() > 0) {
			sb.append("\n");
		}
		sb.append(label).append(value);
	}

	/** 由 onResume 按名字回调，勿改名 */
	public void getCommentSize(String url, JSONObject json, AjaxStatus status) {
		if (json == null) {
			MakeToast("网络不给力！");
		} else {
			mQ.id(R.id.comment_size).text(json.optInt("TotalCount") + "人评论");
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range positions and reselection of the current page, so dots are swapped
		// only on a real change.
		if (position < 0 || position >= mDots.length || position == mCurIndex) {
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		// The previous dot is cleared before mCurIndex moves to the new position; swapping the two
		// steps would lose the old index.
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = position;
		mMainName.setText(mImageList.get(position).getName());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			new Share<Hotel>(this, mHotel).showShare(false, null);
			break;
		case R.id.jianjie_open:
			// 简介收起时三行，展开时不限
			if (isOpened) {
				mQ.id(R.id.open_or_close).text("点击展开");
				mJianJie.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
			} else {
				mQ.id(R.id.open_or_close).text("收起详情");
				mJianJie.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_up);
			}
			isOpened = !isOpened;
			break;
		case R.id.hotel_comment:
			startActivity(new Intent(this, MainCommentActivity.class).putExtra("poiId",
					mHotel.getId()));
			break;
		case R.id.hotel_address1:
			// 两个地图入口只差 type：0 与 1，坐标用字符串
			startActivity(new Intent(this, PublicMapActivity.class).putExtra("type", 0)
					.putExtra("Latitude", mHotel.getLat())
					.putExtra("Longitude", mHotel.getLon()));
			break;
		case R.id.hotel_address2:
			startActivity(new Intent(this, PublicMapActivity.class).putExtra("type", 1)
					.putExtra("Latitude", mHotel.getLat())
					.putExtra("Longitude", mHotel.getLon()));
			break;
		case R.id.hotel_icon_call:
			// Only on phone-type devices; ACTION_DIAL opens the dialer with the number and does
			// not place the call.
			if (DeviceInfo.isPhoneDevice()) {
				startActivity(new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + mHotel.getTelephone())));
			}
			break;
		default:
			break;
		}
	}
}
