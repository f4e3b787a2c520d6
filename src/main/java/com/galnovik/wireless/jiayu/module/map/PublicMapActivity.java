/*
 * Shows a destination on a Baidu map and, when asked, plans a driving route to it from the
 * device's position. The destination arrives as WGS84 decimal-degree strings in the "Latitude" and
 * "Longitude" extras, and it is converted to Baidu coordinates before use. With "type" equal to 1,
 * the activity waits for a usable position in KApplication.currentCoordinate, either already
 * stored or delivered by a GPSListener broadcast. It then posts handler message 0, which starts a
 * driving search. The route callback draws the first route and reveals the navigation button,
 * whose click hands both points to the Baidu navigator. Any other type just marks the destination.
 */
package com.galnovik.wireless.jiayu.module.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.util.GPSListener;
import com.galnovik.wireless.jiayu.util.NetWork;

public class PublicMapActivity extends BaseActivity implements View.OnClickListener, MKSearchListener{

	private static final String BAIDU_MAP_KEY = "YOUR_BAIDU_MAP_KEY";

	private MapView mMapView = null;
	private MKSearch mMKSearch;
	
	private int type;
	private GeoPoint endPoint;
	private String latitude, longitude;
	MapController mMapController;
	private GPSListener mGpsListener = null;
	private boolean over = false;
	private boolean mIsEngineInitSuccess = false;
	/**
	 * Records success only; the flag is not read anywhere in this class, and start or failure
	 * events are ignored.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}
		public void engineInitStart() {
		}
		public void engineInitFail() {
		}
	};	
	
	/**
	 * 获取SD卡路径
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager lives in the application object and is shared, so it is created and
		// initialised once and reused by later instances; the route search also runs through it.
		if (KApplication.mBMapMan == null) {
			KApplication.mBMapMan = new BMapManager(getApplication());
			KApplication.mBMapMan.init(BAIDU_MAP_KEY, null);
		}
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener, BAIDU_MAP_KEY, null);
		setContentView(R.layout.public_map_view);
		// initView must come first because initData uses mMapView.
		initView();
		initData();
	}
	
	private void initData(){
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		latitude = intent.getStringExtra("Latitude");
		longitude = intent.getStringExtra("Longitude");
		// Empty strings stop setup before the map is configured. onDestroy repeats the same test,
		// so it only undoes the receiver work done when setup went past this point.
		if("".equals(latitude) || "".equals(longitude)){
			MakeToast("经纬度信息有误！");
			return;
		}
		// The map SDK takes integer microdegrees, so a latitude of "30.5" becomes 30500000; the
		// cast truncates any remaining fraction.
		endPoint = new GeoPoint((int)(Double.parseDouble(latitude) * 1E6), (int)(Double.parseDouble(longitude) * 1E6));
		endPoint = CoordinateConvert.fromWgs84ToBaidu(endPoint);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(16);
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mMapView);
		LocationData locData = new LocationData();
		// The converted point is turned back into decimal degrees, so the marker sits at the
		// Baidu-space position.
		locData.latitude = endPoint.getLatitudeE6() / 1E6;
		locData.longitude = endPoint.getLongitudeE6() / 1E6;
		myLocationOverlay.setData(locData);
		myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.my_position_little));
		if(type == 1){
			// In route mode the destination marker is not added, and only the route overlay drawn
			// later appears.
			mMapView.getOverlays().clear();
			mMapView.refresh();
			showDialog("线路规划中……");
			// With no network the progress dialog is dismissed, but the receiver is still
			// registered and a search can still be attempted once a position arrives.
			if(!NetWork.isNetEnable(this)){
				dismissDialog();
				MakeToast("当前网络链接不可用");
			}
			initReceiver();
			mQ.id(R.id.NavigateTitle).text("线路规划");
		}else{
			mMapView.getOverlays().add(myLocationOverlay);
			mMapView.refresh();
		}
		mMapController.animateTo(endPoint);
	}
	
	private void initView(){
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("地图定位");
		mQ.id(R.id.Navigation).clicked(this);
		mMapView = (MapView)findViewById( R.id.baidu_map_view );
	}
	
	
	private void initReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(GPSListener.ACTION_REFRESH_LOCATOR);
		registerReceiver(mFinishReceiver, intentFilter);
		// A zero in either coordinate is treated as "no fix yet". With a fix, planning starts
		// after 500 ms; otherwise a GPSListener is created and the registered receiver waits for
		// its refresh broadcast.
		if(KApplication.currentCoordinate.getdLatitude() != 0 
				&& KApplication.currentCoordinate.getdLongitude() != 0){
			mHandler.sendEmptyMessageDelayed(0, 500);
		}else{
			mGpsListener = new GPSListener(this);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		mMapView.destroy();
		if(!"".equals(latitude) && !"".equals(longitude)){
			if(type == 1 ){
				// over is set once the receiver has unregistered itself; skipping a second
				// unregister avoids the IllegalArgumentException Android throws for an unknown
				// receiver.
				if(!over){unregisterReceiver(mFinishReceiver);}
				if(mGpsListener != null){mGpsListener.removeListener();}
			}
		}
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

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigation:
			// Uses the stored current position as the start and the raw extras as the end. The
			// button is only made visible after a successful route search.
			BaiduNaviManager.getInstance().launchNavigator(this, KApplication.currentCoordinate.getdLatitude(), 
					KApplication.currentCoordinate.getdLongitude(), "", Double.parseDouble(latitude),
					Double.parseDouble(longitude), "",2, true, 1,
					new BaiduNaviManager.OnStartNavigationListener() {
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(PublicMapActivity.this, BNavigatorActivity.class);
							intent.putExtras(configParams);
							startActivity(intent);
						}
						@Override
						public void onJumpToDownloader() {						
						}
					});
			break;

		default:
			break;
		}
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					MakeToast("定位成功，开始规划");
					// The current position goes through the same WGS84-to-Baidu conversion as the
					// destination, so both route ends are in one coordinate space.
					GeoPoint stepPoint = new GeoPoint((int)(KApplication.currentCoordinate.getdLatitude() * 1E6), (int)(KApplication.currentCoordinate.getdLongitude() * 1E6));
					stepPoint = CoordinateConvert.fromWgs84ToBaidu(stepPoint);
					MKPlanNode start = new MKPlanNode();
					start.pt = stepPoint;
					MKPlanNode end = new MKPlanNode();
					end.pt = endPoint;
					// A new search object is created for each message and bound to the shared map
					// manager, with this activity receiving the results.
					mMKSearch = new MKSearch();
					mMKSearch.init(KApplication.mBMapMan, PublicMapActivity.this);
					mMKSearch.setDrivingPolicy(0);		
					mMKSearch.drivingSearch(null, start, null, end);
					break;

				default:
					break;
				}
			super.handleMessage(msg);
		}
	};
	
	BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(GPSListener.ACTION_REFRESH_LOCATOR)) {
				// Broadcasts that still carry a zero coordinate are ignored, so the receiver stays
				// registered until a usable fix arrives.
				if(KApplication.currentCoordinate.getdLatitude() == 0 
						|| KApplication.currentCoordinate.getdLongitude() == 0){
					return;
				}
				mHandler.sendEmptyMessageDelayed(0, 500);
				over = true;
				// The receiver removes itself after the first usable fix, so route planning is
				// triggered at most once this way.
				unregisterReceiver(mFinishReceiver);
			}
		}
	};


	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		// The progress dialog shown while planning is dismissed on both success and failure.
		dismissDialog();
		if (res == null || error != 0) {
			MakeToast("路线规划失败！");
		} else {
			RouteOverlay routeOverlay = new RouteOverlay(this, mMapView);
			// Only the first route of the first plan is drawn; any other alternatives are ignored.
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
			mQ.id(R.id.Navigation).visibility(View.VISIBLE);
		}
	}

	/**
	 * The remaining listener callbacks are empty because the only search this class issues is
	 * drivingSearch.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
		
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	
	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		
	}

}
