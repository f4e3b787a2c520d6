/*
 * Shows the current city's traffic information on two tabs: an HTML description in a WebView and a
 * map centred on the city with a single marker. onCreate makes sure the shared map manager exists
 * and loads the city from mDB. It then sizes the tab underline, wires clicks and parses the
 * coordinates, builds the map, and finally fills the content. Parsing must run before the map and
 * marker steps, because they unbox mLat and mLon. onClick switches which of the two views is
 * visible and slides the underline, and the lifecycle overrides forward pause, resume and destroy
 * to the map view.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.entity.City;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MyQuery;
import com.galnovik.wireless.jiayu.module.base.SinglePhotoActivity;
import com.galnovik.wireless.jiayu.widget.MarqueeTextView;

public class TrafficActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView textView1, textView2;
	private ImageView imageView;
	private View view1, view2;
	private int bmpW;// 动画图片宽度

	BMapManager mBMapMan = null;
	MapView mMapView = null;

	private Double mLat;
	private Double mLon;

	private City mCity;

	private WebView mWebView;
	
	private MyQuery mQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The map manager lives in a static field on KApplication, so it is created and
		// initialised once per process and reused by every later instance of this screen.
		if (KApplication.mBMapMan == null) {
			KApplication.mBMapMan = new BMapManager(getApplication());
			KApplication.mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}
		setContentView(R.layout.layout_traffic);
		mQuery = new MyQuery(this);
		mCity = mDB.getCity();
		initImageView();
		initTextView();
		initBaiduMap();
		initContent();
	}

	private void initBaiduMap() {
		mMapView = (MapView) findViewById(R.id.traffic_baidu_map);
		mMapView.setBuiltInZoomControls(true);
		MapController mMapController = mMapView.getController();
		// Coordinates become integer microdegrees by multiplying by 1E6 and truncating, e.g. a
		// latitude of 29.85 becomes 29850000. mLat and mLon must already be set by initTextView,
		// or unboxing the null Double throws.
		GeoPoint point = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
		mMapController.setCenter(point);
		mMapController.setZoom(12);
	}

	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cur_select_line);
		Display display = getWindowManager().getDefaultDisplay();
		// The underline is half the screen wide because there are two tabs. On a 1080-pixel-wide
		// display bmpW is 540, which is also the distance initAnimation slides it.
		bmpW = (display.getWidth()) / 2;// 屏幕宽度的一半
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = bmpW;
		layoutParams.height = 4;
		imageView.setLayoutParams(layoutParams);
	}

	private void initTextView() {
		textView1 = (TextView) findViewById(R.id.summary_traffic);
		textView2 = (TextView) findViewById(R.id.map_traffic);
		view1 = findViewById(R.id.view_traffic_detail);
		view2 = findViewById(R.id.view_traffic_map);
		((MarqueeTextView) findViewById(R.id.NavigateTitle)).setText("城市交通");// 标题
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		mQ.id(R.id.t_photo).clicked(this);

		// Double.parseDouble throws if the stored latitude or longitude is null or not numeric, so
		// this screen needs mDB.getCity() to return a city with both set.
		mLat = Double.parseDouble(mCity.getLat());
		mLon = Double.parseDouble(mCity.getLon());
		Log.v("经度", mLon + "");
		Log.v("纬度", mLat + "");
	}

	/**
	 * Slides the underline under the chosen tab: cur 1 moves it from x = bmpW back to 0, and any
	 * other value moves it from 0 to bmpW. The start point is fixed, so the full slide plays on
	 * every tap, even on the tab already selected.
	 */
	public void initAnimation(int cur) {
		TranslateAnimation translateAnimation;
		if (cur == 1) {
			translateAnimation = new TranslateAnimation(bmpW, 0, 0, 0);// 平移动画
		} else {
			translateAnimation = new TranslateAnimation(0, bmpW, 0, 0);// 平移动画
		}
		translateAnimation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		translateAnimation.setDuration(300);// 动画持续时间0.3秒
		imageView.startAnimation(translateAnimation);// 是用ImageView来显示动画的
	}

	private void initContent() {
		// The WebView is only configured and filled when the city has traffic HTML. The HTML is
		// then shown with JavaScript enabled and a single-column layout.
		if(mCity.getTraffic() != null) {
			mWebView = (WebView) view1.findViewById(R.id.webview);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadDataWithBaseURL("", mCity.getTraffic(), "text/html", "UTF-8", "");
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}

		// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
		GeoPoint p = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
		// mMapView comes from initBaiduMap, which onCreate runs before this method. The same
		// drawable serves as the overlay's default marker and as the item's own marker.
		Drawable mark = getResources().getDrawable(R.drawable.my_position);
		// 构造OverlayItem的三个参数依次为：item的位置，标题文本，文字片段
		OverlayItem item1 = new OverlayItem(p, "item1", "item1");
		// 设置此覆盖物的图标
		item1.setMarker(mark);
		// 实例化自定义Overlay
		OverlayTest itemOverlay = new OverlayTest(mark, mMapView);
		// 将itemOverlay添加至MapView中
		mMapView.getOverlays().add(itemOverlay);
		// 添加overlay
		itemOverlay.addItem(item1);
		// 刷新地图
		mMapView.refresh();
	}

	@Override
	public void onClick(View v) {
		// The two tab labels show or hide view1 (details) and view2 (map), recolour both labels
		// and slide the underline. t_photo opens a photo screen for a fixed traffic image path,
		// and the left navigation button closes the screen.
		switch (v.getId()) {
		case R.id.summary_traffic:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			textView1.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			textView2.setTextColor(getResources().getColor(R.color.hot_tab_text_n));
			initAnimation(1);// cur=1，表示第一个button
			break;
		case R.id.map_traffic:
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			textView1.setTextColor(getResources().getColor(R.color.hot_tab_text_n));
			textView2.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			initAnimation(2);// cur=2，表示第二个button
			break;
		case R.id.t_photo:
			startActivity(new Intent(this, SinglePhotoActivity.class).putExtra("url", "/Content/images/traffic.jpg"));
			break;
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is torn down before the superclass call, in the same map-first order as
		// onPause and onResume.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 继承ItemizedOverlay，覆写onTap
	 */
	class OverlayTest extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay
		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		/**
		 * Receives the index of a tapped item; with the single item added in initContent that
		 * index is 0. Returning true reports the tap as handled.
		 */
		protected boolean onTap(int index) {
			// 在此处理item点击事件
			System.out.println("item onTap: " + index);
			return true;
		}

		/**
		 * Map taps are passed to the superclass and then return false, so they are not reported as
		 * consumed.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			super.onTap(pt, mapView);
			// 在此处理MapView的点击事件
			return false;
		}
	}
}
