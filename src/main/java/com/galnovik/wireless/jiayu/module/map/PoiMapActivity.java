/*
 * Shows a Baidu map centred on the device's location with markers for nearby scenic areas, hotels,
 * shops by kind and convenience facilities, filtered by a row of category tabs. The first location
 * fix queues a message, and the handler starts a background thread once. That thread loads and
 * distance-filters the entities from the local database, then posts back so initPoi draws the
 * markers for the current tab. initPoi fills alist, geoPointList and poiNameList in the same order
 * it adds overlay items, so one index names the same POI in all of them. A marker tap stores that
 * index in lineIndex, which the popup click and onRoute read.
 */
package com.galnovik.wireless.jiayu.module.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.entity.GPSPoint;
import com.galnovik.wireless.jiayu.entity.Hotel;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.Shop;
import com.galnovik.wireless.jiayu.entity.VillageTour;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.jiayu.util.GPSUtil;

import java.util.ArrayList;

/**
 * 地图显示周边POI
 */
public class PoiMapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The entities behind the drawn markers, in overlay order; popup clicks and onRoute use
	 * lineIndex to pick one and check its runtime type.
	 */
	private ArrayList<Object> alist = null;

	private ArrayList<SceneArea> sceneAreaList = null;
	private ArrayList<Hotel> hotelList = null;
	private ArrayList<Shop> shopList = null;

	private ArrayList<Shop> foodShopList = null;
	private ArrayList<Shop> entertainmentShopList = null;
	private ArrayList<Shop> shoppingShopList = null;
	private ArrayList<VillageTour> blssList = null;
	/**
	 * Baidu-coordinate points and display names, both parallel to alist and rebuilt together on
	 * each initPoi call.
	 */
	private ArrayList<GeoPoint> geoPointList = new ArrayList<GeoPoint>();
	private ArrayList<String> poiNameList = new ArrayList<String>();
	private TextView popText = null;

	MapView mMapView = null;
	MapController mMapController = null;

	private int currentIndex = -1;
	private Drawable mark_scenic, mark_hotel, mark_shop_f, mark_shop_e,
			mark_shop_s, mark_blss;

	private OverlayTest itemOverlay, layerScenic, layerHotel, layer_v,
	layerShop_f, layerShop_e, layerShop_s;

	/**
	 * 校验距离半径
	 */
	private int distance = 10000000;

	/**
	 * 视图标签点击
	 */
	private int clickIndex = 0;

	/**
	 * Category tabs; setHeadView checks exactly one of them for positions 0 to 6.
	 */
	private MapHeadView tvAll, tvScenic, tvFood, tvEntertainment, tvHotel,
	tvShopping, tvBlss;

	/**
	 * POI检索
	 */
	private GPSPoint currentPoint, poi;

	/**
	 * 是否点击
	 */
	private boolean isClicked = false;

	// 是否资源被销毁
	private boolean isMapDestroy = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager lives on the application object and is created and initialised only if
		// no earlier screen has done so, before the map layout is inflated.
		if (KApplication.mBMapMan == null) {
			KApplication.mBMapMan = new BMapManager(getApplication());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			KApplication.mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}
		setContentView(R.layout.poi_map_view);
		initView();
		// The listener ignores its index argument and uses lineIndex, which the overlay's onTap
		// sets just before it shows the popup; VillageTour entries open nothing.
		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {

				if (alist.get(lineIndex) instanceof Shop) {
					// 商铺界面
					PoiMapActivity.this.startActivity(new Intent(
							PoiMapActivity.this, ShopDetailsActivity.class)
							.putExtra("Shop",
									(Shop) alist.get(lineIndex)).putExtra("type",
											1));

				} else if (alist.get(lineIndex) instanceof SceneArea) {

					// 景区
					PoiMapActivity.this.startActivity(new Intent(
							PoiMapActivity.this, ScenicDetailsActivity.class)
							.putExtra("Scenic",
									(SceneArea) alist.get(lineIndex)));
				} else if (alist.get(lineIndex) instanceof Hotel) {

					// 酒店
					PoiMapActivity.this.startActivity(new Intent(
							PoiMapActivity.this, HotelDetailsActivity.class)
							.putExtra("Hotel",
									(Hotel) alist.get(lineIndex)));
				} else if (alist.get(lineIndex) instanceof VillageTour) {

					// 便利设施没有详情页
				}

			}
		});
		// One popup view is inflated here and reused for every marker; only popText changes
		// between taps.
		view = LayoutInflater.from(this).inflate(
				R.layout.popview, null);
		popText = (TextView) view.findViewById(R.id.poptext);

	}

	private void initView() {
		// 头部start
		initHeadView();
		// 头部end

		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("周边");
		mMapView = (MapView) findViewById(R.id.baidu_map_view);
		alist = new ArrayList<Object>();
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(16);

		// Locations are requested in bd09ll, Baidu's own lat/lon system, so fixes can go onto the
		// map without conversion; each fix goes to myListener.
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

		// This overlay is added first and never removed; later POI refreshes add their own overlay
		// alongside it.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();
	}

	/**
	 * Runs on mThread. It reads currentPoint, which the listener sets before message 0 is sent, so
	 * it is non-null here. Each category list is rebuilt from the database and keeps only the
	 * items within distance of that point.
	 */
	private void initData() {
		sceneAreaList = new ArrayList<SceneArea>();
		ArrayList<SceneArea> s_list = new ArrayList<SceneArea>();
		hotelList = new ArrayList<Hotel>();
		ArrayList<Hotel> h_list = new ArrayList<Hotel>();
		shopList = new ArrayList<Shop>();
		ArrayList<Shop> sp_list = new ArrayList<Shop>();
		entertainmentShopList = new ArrayList<Shop>();
		// The per-kind shop lists come from typed queries; the general shop list is loaded
		// separately and filtered into shopList.
		ArrayList<Shop> e_shopList = mDB
				.getShopByType("娱乐商铺");
		foodShopList = new ArrayList<Shop>();
		ArrayList<Shop> f_shopList = mDB
				.getShopByType("美食商铺");
		shoppingShopList = new ArrayList<Shop>();
		ArrayList<Shop> s_shopList = mDB
				.getShopByType("购物商铺");

		ArrayList<SceneArea> all_SceneAreaList = LocalDB.getInstance()
				.getAllSceneArea();
		ArrayList<Shop> all_shopList = LocalDB.getInstance().getAllShop();
		ArrayList<Hotel> all_hotelList = LocalDB.getInstance().getAllHotel();
		blssList = new ArrayList<VillageTour>();
		ArrayList<VillageTour> v_list = mDB
				.getBlss("便利设施");
		// 景区
		for (SceneArea item : all_SceneAreaList) {
			// Scene areas expose numeric coordinates, so no empty-string check is made before they
			// are measured.
			poi = new GPSPoint(item.getLatitude(), item.getLongitude(),
					2);
			if (GPSUtil.distance(currentPoint, poi) <= distance) {
				sceneAreaList.add(item);
			}
		}
		// 商铺
		for (Shop item : all_shopList) {
			// Records with an empty latitude or longitude are dropped here. Every list initPoi
			// parses therefore holds only non-empty coordinate strings, and initPoi does no check
			// of its own.
			if (TextUtils.isEmpty(item.getLat())
					|| TextUtils.isEmpty(item.getLon()))
				continue;
			poi = new GPSPoint(Double.parseDouble(item.getLat()),
					Double.parseDouble(item.getLon()), 2);
			if (GPSUtil.distance(currentPoint, poi) <= distance) {
				shopList.add(item);
			}
		}

		// 酒店
		for (Hotel item : all_hotelList) {
			if (TextUtils.isEmpty(item.getLat())
					|| TextUtils.isEmpty(item.getLon()))
				continue;
			poi = new GPSPoint(Double.parseDouble(item.getLat()),
					Double.parseDouble(item.getLon()), 2);
			if (GPSUtil.distance(currentPoint, poi) <= distance) {
				hotelList.add(item);
			}
		}
		// 娱乐

		for (Shop item : e_shopList) {
			if (TextUtils.isEmpty(item.getLat())
					|| TextUtils.isEmpty(item.getLon()))
				continue;
			poi = new GPSPoint(Double.parseDouble(item.getLat()),
					Double.parseDouble(item.getLon()), 2);
			if (GPSUtil.distance(currentPoint, poi) <= distance) {
				entertainmentShopList.add(item);
			}
		}
		// 美食
		for (Shop item : f_shopList) {
			if (TextUtils.isEmpty(item.getLat())
					|| TextUtils.isEmpty(item.getLon()))
				continue;
			poi = new GPSPoint(Double.parseDouble(item.getLat()),
					Double.parseDouble(item.getLon()), 2);
			if (GPSUtil.distance(currentPoint, poi) <= distance) {
				foodShopList.add(item);
			}
		}
		// 购物
		for (Shop item : s_shopList) {
			if (TextUtils.isEmpty(item.getLat())
					|| TextUtils.isEmpty(item.getLon()))
				continue;
			poi = new GPSPoint(Double.parseDouble(item.getLat()),
					Double.parseDouble(item.getLon()), 2);
			if (GPSUtil.distance(currentPoint, poi) <= distance) {
				shoppingShopList.add(item);
			}
		}
		// 便利设施
		for (VillageTour item : v_list) {
			if (TextUtils.isEmpty(item.getLatitude())
					|| TextUtils.isEmpty(item.getLongitude()))
				continue;
			poi = new GPSPoint(Double.parseDouble(item.getLatitude()),
					Double.parseDouble(item.getLongitude()), 2);
			if (GPSUtil.distance(currentPoint, poi) <= distance) {
				blssList.add(item);
			}
		}

		// Marker drawables are loaded after filtering; initPoi relies on them, so it must not run
		// before initData completes.
		mark_scenic = getResources().getDrawable(R.drawable.icon_jq);
		mark_shop_f = getResources().getDrawable(R.drawable.icon_cy);
		mark_shop_e = getResources().getDrawable(R.drawable.icon_yl);
		mark_shop_s = getResources().getDrawable(R.drawable.icon_gw);
		mark_hotel = getResources().getDrawable(R.drawable.icon_jd);
		mark_blss = getResources().getDrawable(R.drawable.icon_blss);

	}

	/**
	 * desc:按所选标签在地图上添加POI标注
	 */

	private void initPoi(int index) {
		// The popup is hidden first because its lineIndex would point into the lists that are
		// cleared and rebuilt below.
		pop.hidePop();

		geoPointList.clear();
		poiNameList.clear();
		alist.clear();
		// The overlay is created once, with the scenic icon as default marker, and then emptied
		// and reused so the map never holds a second copy.
		if (itemOverlay == null) {
			itemOverlay = new OverlayTest(mark_scenic, mMapView);
		}
		itemOverlay.removeAll();
		// Tab index to category: 0 all, 1 scenic, 2 hotel, 3 food, 4 entertainment, 5 shopping, 6
		// facilities. For index 0 the blocks append in the order scenic, entertainment, food,
		// shopping, hotel, facilities, and overlay item indices follow that order.
		if (index == 0 || index == 1) {

			for (SceneArea s : sceneAreaList) {
				double mLat = s.getLatitude();
				double mLon = s.getLongitude();
				// Degrees become integer microdegrees, so a latitude of 30.123456 becomes
				// 30123456. The cast truncates toward zero.
				GeoPoint p = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				// Stored coordinates are treated as WGS84 and shifted into Baidu's system so the
				// markers line up with the map tiles.
				p = CoordinateConvert.fromWgs84ToBaidu(p);
				geoPointList.add(p);
				poiNameList.add(s.getName());
				alist.add(s);
				OverlayItem item = new OverlayItem(p, "item", "item");
				item.setMarker(mark_scenic);
				itemOverlay.addItem(item);
			}

		}

		if (index == 0 || index == 4) {

			for (Shop s : entertainmentShopList) {
				double mLat = Double.parseDouble(s.getLat());
				double mLon = Double.parseDouble(s.getLon());
				GeoPoint p = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				p = CoordinateConvert.fromWgs84ToBaidu(p);
				geoPointList.add(p);
				poiNameList.add(s.getName());
				alist.add(s);
				OverlayItem item = new OverlayItem(p, "item", "item");
				item.setMarker(mark_shop_e);
				itemOverlay.addItem(item);
			}

		}

		if (index == 0 || index == 3) {
			// 美食

			for (Shop s : foodShopList) {
				double mLat = Double.parseDouble(s.getLat());
				double mLon = Double.parseDouble(s.getLon());
				GeoPoint p = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				p = CoordinateConvert.fromWgs84ToBaidu(p);
				geoPointList.add(p);
				poiNameList.add(s.getName());
				alist.add(s);
				OverlayItem item = new OverlayItem(p, "item", "item");
				item.setMarker(mark_shop_f);
				itemOverlay.addItem(item);
			}

		}

		if (index == 0 || index == 5) {

			for (Shop s : shoppingShopList) {
				double mLat = Double.parseDouble(s.getLat());
				double mLon = Double.parseDouble(s.getLon());
				GeoPoint p = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				p = CoordinateConvert.fromWgs84ToBaidu(p);
				geoPointList.add(p);
				poiNameList.add(s.getName());
				alist.add(s);
				OverlayItem item = new OverlayItem(p, "item", "item");
				item.setMarker(mark_shop_s);
				itemOverlay.addItem(item);
			}

		}

		if (index == 0 || index == 2) {

			for (Hotel h : hotelList) {
				double mLat = Double.parseDouble(h.getLat());
				double mLon = Double.parseDouble(h.getLon());
				GeoPoint p = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				p = CoordinateConvert.fromWgs84ToBaidu(p);
				geoPointList.add(p);
				poiNameList.add(h.getName());
				alist.add(h);
				OverlayItem item = new OverlayItem(p, "item", "item");
				item.setMarker(mark_hotel);
				itemOverlay.addItem(item);
			}

		}

		if (index == 0 || index == 6) {

			for (VillageTour v : blssList) {
				double mLat = Double.parseDouble(v.getLatitude());
				double mLon = Double.parseDouble(v.getLongitude());
				GeoPoint p = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				p = CoordinateConvert.fromWgs84ToBaidu(p);
				geoPointList.add(p);
				poiNameList.add(v.getName());
				alist.add(v);
				OverlayItem item = new OverlayItem(p, "item", "item");
				item.setMarker(mark_blss);
				itemOverlay.addItem(item);
			}

		}

		// Once onDestroy has destroyed the map view the overlays are not touched, though the lists
		// above are still rebuilt.
		if (!isMapDestroy) {
			if (!mMapView.getOverlays().contains(itemOverlay)) {
				mMapView.getOverlays().add(itemOverlay);
			}
			mMapView.refresh();
		}
		// Marks the data as loaded, so later tab clicks redraw at once instead of waiting for the
		// thread.
		isClicked = true;

	}

	/**
	 * 定位
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationData locData = null;
	MyLocationOverlay myLocationOverlay = null;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// This point is the centre for initData's distance filter. It is replaced on every
			// fix, but the filter uses only whichever point is current when the thread runs.
			currentPoint = new GPSPoint(locData.latitude, locData.longitude,
					2);
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// No conversion is made here because the client was asked for bd09ll, unlike the
			// database coordinates.
			mMapView.getController().animateTo(
					new GeoPoint(
							(int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
			// Sent after every fix, but the handler starts the search only for the first one. The
			// 500 ms delay lets the map refresh and animation above run first.
			mHandler.sendEmptyMessageDelayed(0, 500);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Marker overlay whose item indices match alist, geoPointList and poiNameList because initPoi
	 * appends to all four together.
	 */
	class OverlayTest extends ItemizedOverlay<OverlayItem> {

		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// The tab padding widens the popup text. lineIndex is stored before the popup shows so
			// later popup clicks and onRoute act on this POI.
			popText.setText("\t\t" + poiNameList.get(index) + "\t\t\t\t");
			lineIndex = index;
			pop.showPopup(view, geoPointList.get(index), 32);
			mMapController.setCenter(geoPointList.get(index));
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Default handling runs, but false is returned so a tap on empty map area is not
			// reported as consumed.
			super.onTap(pt, mapView);
			return false;
		}
	}
	@Override
	protected void onDestroy() {
		// The flag set after the destroy call stops a late initPoi from the worker thread touching
		// the destroyed view. The location client is unregistered and stopped so no further fixes
		// arrive.
		mMapView.destroy();
		isMapDestroy = true;
		if (myListener != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Index into the parallel lists of the last tapped marker; it starts at 0 before any tap.
	 */
	private int lineIndex;
	PopupOverlay pop;
	View view;

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		// Clears the destroy flag so initPoi draws again after the activity returns to the
		// foreground.
		isMapDestroy = false;
		super.onResume();
	}

	/**
	 * Created on the UI thread, so initPoi from message 1 runs there even though the worker thread
	 * sends it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A Thread starts only once, so only the first fix starts the search.
				if (mThread.getState() != Thread.State.NEW)
					break;
				MakeToast("定位成功，查找poi...");
				mThread.start();
				break;

			case 1:
				// Draws whichever tab the user picked while loading ran, since onClick records
				// clickIndex even before data exists.
				initPoi(clickIndex);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_all://全部
			clickIndex = 0;
			// Before the first initPoi the category lists may still be null or filling on the
			// worker thread, so the click only records the tab and highlights it.
			if (isClicked)
				initPoi(0);
			setHeadView(0);
			break;
		case R.id.tab_sc://景区
			clickIndex = 1;
			if (isClicked)
				initPoi(1);
			setHeadView(1);
			break;
		case R.id.tab_h://酒店
			clickIndex = 2;
			if (isClicked)
				initPoi(2);
			setHeadView(2);
			break;
		case R.id.tab_f://美食
			clickIndex = 3;
			if (isClicked)
				initPoi(3);
			setHeadView(3);
			break;
		case R.id.tab_e://娱乐
			clickIndex = 4;
			if (isClicked)
				initPoi(4);
			setHeadView(4);
			break;
		case R.id.tab_sp://购物
			clickIndex = 5;
			if (isClicked)
				initPoi(5);
			setHeadView(5);
			break;
		case R.id.tab_blss://便利设施
			clickIndex = 6;
			if (isClicked)
				initPoi(6);
			setHeadView(6);
			break;
		case R.id.Navigateleft://返回
			finish();
		default:
			break;
		}
	}

	/**
	 * A single Thread instance means the database load and filtering run once per activity; later
	 * fixes never refresh the POIs.
	 */
	private Thread mThread = new Thread(new Runnable() {
		public void run() {
			// 读取并按距离筛选周边数据
			initData();

			// Posts back to the UI thread, since overlays and views must be changed there.
			mHandler.sendEmptyMessage(1);
		}
	});

	/**
	 * desc:初始化头部视图
	 */
	private void initHeadView() {
		tvAll = (MapHeadView) this.findViewById(R.id.tab_all);
		tvScenic = (MapHeadView) this.findViewById(R.id.tab_sc);
		tvHotel = (MapHeadView) this.findViewById(R.id.tab_h);
		tvFood = (MapHeadView) this.findViewById(R.id.tab_f);
		tvEntertainment = (MapHeadView) this.findViewById(R.id.tab_e);
		tvShopping = (MapHeadView) this.findViewById(R.id.tab_sp);
		tvBlss = (MapHeadView) this.findViewById(R.id.tab_blss);

		tvAll.setOnClickListener(this);
		tvScenic.setOnClickListener(this);
		tvFood.setOnClickListener(this);
		tvEntertainment.setOnClickListener(this);
		tvHotel.setOnClickListener(this);
		tvShopping.setOnClickListener(this);
		// The All tab starts checked to match clickIndex's initial value of 0.
		tvAll.setIsChecked(true);
		tvBlss.setOnClickListener(this);
	}
	/**
	 * 地图路线
	 * 
	 * @param view
	 */
	public void onRoute(View view) {
		// The coordinates are passed as strings in their stored form, not the Baidu-converted
		// points. If the entry matches none of the types the extras are empty strings.
		String lon="";
		String lat="";
		if (alist.get(lineIndex) instanceof Shop) {
			Shop s=(Shop) alist.get(lineIndex);
			lon=s.getLon();
			lat=s.getLat();
		} else if (alist.get(lineIndex) instanceof SceneArea) {
			SceneArea s=(SceneArea) alist.get(lineIndex);
			lon=String.valueOf(s.getLongitude());
			lat=String.valueOf(s.getLatitude());
		} else if (alist.get(lineIndex) instanceof Hotel) {
			Hotel s=(Hotel) alist.get(lineIndex);
			lon=s.getLon();
			lat=s.getLat();
		} else if (alist.get(lineIndex) instanceof VillageTour) {
			VillageTour v=(VillageTour) alist.get(lineIndex);
			lon=v.getLongitude();
			lat = v.getLatitude();
		}
		Intent intent = new Intent(this,PublicMapActivity.class);
		intent.putExtra("type",1);
		intent.putExtra("Longitude", lon);
		intent.putExtra("Latitude", lat);
		startActivity(intent);
	}

	/**
	 * 
	 * 设置页签选中状态
	 * 
	 * @param position
	 */
	private void setHeadView(int position) {
		// Every tab is unchecked first, so at most one stays checked; an unknown position leaves
		// all unchecked.
		tvAll.setIsChecked(false);
		tvEntertainment.setIsChecked(false);
		tvFood.setIsChecked(false);
		tvHotel.setIsChecked(false);
		tvScenic.setIsChecked(false);
		tvShopping.setIsChecked(false);
		tvBlss.setIsChecked(false);
		switch (position) {
		case 0:
			tvAll.setIsChecked(true);
			break;
		case 1:
			tvScenic.setIsChecked(true);
			break;
		case 2:
			tvHotel.setIsChecked(true);
			break;
		case 3:
			tvFood.setIsChecked(true);
			break;
		case 4:
			tvEntertainment.setIsChecked(true);
			break;
		case 5:
			tvShopping.setIsChecked(true);
			break;
		case 6:
			tvBlss.setIsChecked(true);
			break;
		default:
			break;
		}
	}
}
