/*
 * Shows a hand-drawn map image decoded from the map file under Const.APPPATH. It places one
 * clickable marker per scene area that has pixel coordinates, and scales the image and markers
 * together in half steps between 0.5x and 2x. Tapping a marker opens ScenicDetailsActivity with
 * that SceneArea. Turning auto guide on loads the broadcast spots, registers a receiver for
 * GPSListener.ACTION_REFRESH_LOCATOR and creates a GPSListener; each refresh runs checkSpots,
 * which plays the first voice of the first spot in range. onStateChanged clears the playing flag
 * when the service pauses or stops, so the next spot can play.
 */
package com.galnovik.wireless.jiayu.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.consts.PlayStatus;
import com.galnovik.wireless.jiayu.entity.BroadcastSpot;
import com.galnovik.wireless.jiayu.entity.GPSPoint;
import com.galnovik.wireless.jiayu.entity.SceneArea;
import com.galnovik.wireless.jiayu.entity.Voice;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MusicService;
import com.galnovik.wireless.jiayu.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.jiayu.util.GPSListener;
import com.galnovik.wireless.jiayu.util.GPSUtil;
import com.galnovik.wireless.jiayu.widget.PlayMusicView;

import java.util.ArrayList;

/**
 * 导游：手绘地图（加载页从地图包解压），标出各景区，可放大缩小，点标记进景区详情。
 * 打开自动导游后，定位进入语音播报点的范围就播它的讲解
 */
public class HandMapManager extends BaseActivity implements View.OnClickListener,
		MusicService.OnStateChangedListener {
	/**
	 * Zoom bounds and step: from 1x the zoom-in button reaches 1.5x, then 2x, and further presses
	 * stay at 2x because zoom clamps.
	 */
	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 2f;
	private static final float SCALE_STEP = 0.5f;

	/** 第一个子视图是地图图片，其后是景区标记（tag为景区） */
	private FrameLayout mMap;
	private ImageView mMapImage;
	/**
	 * Kept so layoutMap can size the image from the bitmap's own pixel size; it is null when the
	 * map file could not be decoded, which zoom checks before laying out.
	 */
	private Bitmap mBitmap;
	/**
	 * Scale factor applied to both the bitmap size and the marker pixel positions; once set
	 * through zoom it is always within MIN_SCALE..MAX_SCALE.
	 */
	private float mScale = 1f;
	/** 标记图的半宽、半高：标记中心对准景区位置 */
	private int mMarkHalfWidth;
	private int mMarkHalfHeight;

	/**
	 * Mirrors the voice button state; onDestroy uses it to decide whether the receiver and GPS
	 * listener must be released.
	 */
	private boolean mAutoVoice = false;
	private GPSListener mGpsListener;
	/**
	 * Loaded fresh each time auto guide turns on; checkSpots walks it in list order, so where
	 * ranges overlap the earliest spot wins.
	 */
	private ArrayList<BroadcastSpot> mSpots;
	/** 上次播放的播报点，离开所有播报点后清空，再进来才重播 */
	private String mSpotId;
	/** 自动导游的讲解在载入或播放中 */
	private boolean mAutoPlaying = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mainmap_tabmap);
		mQ.id(R.id.NavigateTitle).text("导游");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.map_voice).clicked(this);
		mQ.id(R.id.map_zoomin).clicked(this);
		mQ.id(R.id.map_zoomout).clicked(this);
		// Registered before the bitmap check, so onStateChanged can clear the auto-play flag even
		// when the map cannot be shown.
		mMusicService.setOnStateChangedListener(this);

		mMap = (FrameLayout) findViewById(R.id.hpmv_main);
		mBitmap = BitmapFactory.decodeFile(Const.APPPATH + "/Map/map.png");
		// Without a decodable map the method returns before any marker is added and before
		// layoutMap runs, so mMapImage stays null; zoom guards on mBitmap for this case.
		if (mBitmap == null) {
			MakeToast("地图数据不存在！");
			return;
		}
		mMapImage = new ImageView(this);
		mMapImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mMapImage.setImageBitmap(mBitmap);
		mMap.addView(mMapImage);
		Drawable icon = getResources().getDrawable(R.drawable.handmap_icon_scene);
		// Half the icon's intrinsic size. layoutMap subtracts these values so the marker's centre,
		// not its top-left corner, sits on the area's pixel; for example, a 40x50 icon gives
		// offsets of 20 and 25.
		mMarkHalfWidth = icon.getIntrinsicWidth() / 2;
		mMarkHalfHeight = icon.getIntrinsicHeight() / 2;
		for (SceneArea area : mDB.getAllSceneArea()) {
			// 没标位置的景区不上图
			if (area.getPixelX() == 0 && area.getPixelY() == 0) {
				continue;
			}
			ImageView mark = new ImageView(this);
			mark.setImageResource(R.drawable.handmap_icon_scene);
			mark.setContentDescription(area.getName());
			// layoutMap reads this SceneArea tag for positioning, and onClick sends it to the
			// detail screen.
			mark.setTag(area);
			mark.setOnClickListener(this);
			mMap.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Applies the initial 1x scale; until this runs, markers have zero margins.
		layoutMap();
	}

	/** 按当前比例排地图图片和标记 */
	private void layoutMap() {
		// Sized explicitly as bitmap pixels times scale, and FIT_XY stretches the bitmap to fill
		// it; for example, a 1000x800 map at 1.5x becomes 1500x1200.
		mMapImage.setLayoutParams(new FrameLayout.LayoutParams((int) (mBitmap.getWidth() * mScale),
				(int) (mBitmap.getHeight() * mScale)));
		// Starts at index 1 because child 0 is the map image; every later child is a marker that
		// carries a SceneArea tag.
		for (int i = 1; i < mMap.getChildCount(); i++) {
			View mark = mMap.getChildAt(i);
			SceneArea area = (SceneArea) mark.getTag();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mark.getLayoutParams();
			// Example: a marker at pixel (400, 300) with half size 20x25 lands at margins (780,
			// 575) at 2x scale.
			params.leftMargin = (int) (area.getPixelX() * mScale) - mMarkHalfWidth;
			params.topMargin = (int) (area.getPixelY() * mScale) - mMarkHalfHeight;
			mark.setLayoutParams(params);
		}
	}

	private void zoom(float scale) {
		if (mBitmap == null) {
			return;
		}
		// Clamped: zooming out from 0.5x asks for 0 and stays at 0.5.
		mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		layoutMap();
	}

	@Override
	public void onClick(View v) {
		// The map, zoom and voice buttons are matched by id; any other view that reaches this
		// listener is a marker.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.map_zoomin:
			zoom(mScale + SCALE_STEP);
			break;
		case R.id.map_zoomout:
			zoom(mScale - SCALE_STEP);
			break;
		case R.id.map_voice:
			// Toggles rather than sets, so each press flips both the saved state and the button
			// icon.
			setAutoVoice(!mAutoVoice);
			break;
		default:
			// 景区标记
			startActivity(new Intent(this, ScenicDetailsActivity.class).putExtra("Scenic",
					(SceneArea) v.getTag()));
			break;
		}
	}

	/** 开关自动导游：开时监听定位，关时停止监听和正在播的讲解 */
	private void setAutoVoice(boolean on) {
		mAutoVoice = on;
		mQ.id(R.id.map_voice).image(on ? R.drawable.icon_voice_on : R.drawable.icon_voice_off);
		if (on) {
			// Reloads the spots on every enable, so data changed since the last toggle is picked
			// up.
			mSpots = mDB.getAllVoices();
			// The receiver is registered only here and released only in stopLocating. The off
			// branch and onDestroy call stopLocating only while auto guide is on, which keeps
			// register and unregister paired.
			registerReceiver(mLocatorReceiver, new IntentFilter(GPSListener.ACTION_REFRESH_LOCATOR));
			mGpsListener = new GPSListener(this);
			MakeToast("自动导游已开启");
		} else {
			stopLocating();
			// Forgetting the last spot means that turning auto guide back on inside the same spot
			// plays it again.
			mSpotId = null;
			// Stops only playback this screen started; other playback keeps going.
			if (mAutoPlaying) {
				mMusicService.stop();
			}
			MakeToast("自动导游已关闭");
		}
	}

	private void stopLocating() {
		unregisterReceiver(mLocatorReceiver);
		mGpsListener.removeListener();
	}

	/** 当前位置在某播报点的距离内就播它的讲解；正在播时不打断 */
	private void checkSpots() {
		// The position comes from KApplication.currentCoordinate; nothing is read from the
		// broadcast intent itself.
		GPSPoint here = new GPSPoint(KApplication.currentCoordinate.getdLatitude(),
				KApplication.currentCoordinate.getdLongitude(), 2);
		BroadcastSpot near = null;
		for (BroadcastSpot spot : mSpots) {
			// A spot is near when the GPSUtil.distance result is at most the spot's own
			// getDistance radius; the first match ends the search.
			if (GPSUtil.distance(here, new GPSPoint(spot.getLat(), spot.getLon(), 2)) <= spot.getDistance()) {
				near = spot;
				break;
			}
		}
		// Leaving every spot clears mSpotId, so walking out of a spot and back in replays it.
		if (near == null) {
			mSpotId = null;
			return;
		}
		// Skips while still in the last played spot, or while any auto-guide voice is loading or
		// playing, so a new spot never interrupts one in progress. mSpotId is left unchanged here,
		// so the new spot is tried again on the next refresh.
		if (near.getId().equals(mSpotId) || mAutoPlaying) {
			return;
		}
		ArrayList<Voice> voices = mDB.getVoiceListByIds(near.getVoiceId());
		// A spot with no voice records is skipped without setting mSpotId, so it is checked again
		// on every refresh.
		if (voices.isEmpty()) {
			return;
		}
		// Set before play, so repeated fixes inside the same spot do not restart it.
		mSpotId = near.getId();
		mAutoPlaying = true;
		// Announces the start before playing; onStateChanged sends the matching end broadcast.
		sendBroadcast(new Intent(PlayStatus.ACTION_AUTOVOICE_START));
		mMusicService.play(PlayMusicView.getSource(voices.get(0).getVoiceAddress()));
	}

	@Override
	public void onStateChanged(int state) {
		// 播完（回到暂停）、出错或停止都算讲解结束
		if (mAutoPlaying && (state == PlayStatus.Pause || state == PlayStatus.Stop)) {
			mAutoPlaying = false;
			sendBroadcast(new Intent(PlayStatus.ACTION_AUTOVOICE_END));
		}
	}

	private final BroadcastReceiver mLocatorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each locator refresh broadcast triggers exactly one spot check.
			checkSpots();
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering only when auto guide is on matches the registration in setAutoVoice;
		// unregistering a receiver that was never registered throws.
		if (mAutoVoice) {
			stopLocating();
		}
		super.onDestroy();
	}
}
