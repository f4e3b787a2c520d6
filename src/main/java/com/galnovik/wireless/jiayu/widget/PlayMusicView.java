/*
 * A horizontal play bar inflated from music_layout that drives the MusicService owned by the
 * hosting BaseActivity. setMusic loads an address and registers this view as the service's state
 * listener; clicks toggle between play and pause, and the seek bar seeks. While the service is
 * playing, a main-looper Runnable refreshes the bar and the times every 500 ms, and onStateChanged
 * starts or cancels it. Because the service is shared, release tears it down only while the
 * service still holds this view's source.
 */
package com.galnovik.wireless.jiayu.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.util.ImageLoader;
import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.consts.PlayStatus;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.module.base.MusicService;

import java.io.File;
import java.util.Locale;

/**
 * 语音讲解播放条（music_layout）：播放/暂停、进度条、当前时间和总时长（mm:ss）。
 * 声音由所在界面（BaseActivity）的mMusicService播放
 */
public class PlayMusicView extends LinearLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, MusicService.OnStateChangedListener {
	/** 播放时每500毫秒刷新进度 */
	private static final int TICK = 500;

	private ImageView mPlay;
	private SeekBar mSeekBar;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	/**
	 * Null until setMusic succeeds; every handler checks it first and does nothing without it.
	 */
	private MusicService mService;
	/** setMusic给的地址，和它对应的网址或本地文件 */
	private String mAddress;
	/**
	 * This is the value handed to the service, either an existing local file path or a server URL,
	 * and release compares it with the service's source.
	 */
	private String mSource;
	/** 正在拖动进度条 */
	private boolean mTracking = false;
	/**
	 * Bound to the main looper, so tick refreshes touch views on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			refresh();
			// Reposts itself only while the service reports Playing, so a pause or the end of
			// playback lets the loop lapse.
			if (mService != null && mService.getState() == PlayStatus.Playing) {
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	public PlayMusicView(Context context) {
		this(context, null);
	}

	public PlayMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.music_layout, this, true);
		mPlay = (ImageView) findViewById(R.id.iv_play);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mCurrentTime = (TextView) findViewById(R.id.music_current_time);
		mTotalTime = (TextView) findViewById(R.id.music_total_time);
		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	/** 把voiceAddress的语音载入界面的播放器（ctx是BaseActivity），点播放才播 */
	public void setMusic(Context ctx, String voiceAddress) {
		// An empty address or a context that is not a BaseActivity returns early and leaves any
		// earlier load and listener untouched.
		if (TextUtils.isEmpty(voiceAddress) || !(ctx instanceof BaseActivity)) {
			return;
		}
		mService = ((BaseActivity) ctx).mMusicService;
		mService.setOnStateChangedListener(this);
		mAddress = voiceAddress;
		mSource = getSource(voiceAddress);
		mService.load(mSource);
		// Syncs the button and bar to the service's state right away instead of waiting for a
		// callback.
		onStateChanged(mService.getState());
	}

	/** 载入的是voiceAddress时停止并释放播放器 */
	public void release(String voiceAddress) {
		// Ignored unless the address is the one this view loaded; a null address is ignored too.
		if (mService == null || voiceAddress == null || !voiceAddress.equals(mAddress)) {
			return;
		}
		mHandler.removeCallbacks(mTick);
		// If the service has since loaded another source, only this view's tick and fields are
		// cleared and playback continues.
		if (mSource.equals(mService.getSource())) {
			// The listener is cleared before release so state changes from the release do not come
			// back to this view.
			mService.setOnStateChangedListener(null);
			mService.release();
		}
		mAddress = null;
		mSource = null;
	}

	/** 网址照用；相对地址先找离线包解压到APPPATH下的文件，没有就到服务器上取 */
	public static String getSource(String address) {
		// For example, "voice/a.mp3" becomes APPPATH/voice/a.mp3 if that file exists, otherwise
		// ImageLoader.address builds the server URL; http addresses skip the file check.
		if (!address.startsWith("http")) {
			File local = new File(Const.APPPATH, address.startsWith("/") ? address.substring(1) : address);
			if (local.isFile()) {
				return local.getPath();
			}
		}
		return ImageLoader.address(address);
	}

	@Override
	public void onClick(View v) {
		if (mService == null || mSource == null) {
			return;
		}
		if (mService.isPlaying()) {
			mService.pause();
		} else {
			mService.play(mSource);
		}
	}

	@Override
	public void onStateChanged(int state) {
		// The button follows isPlaying, while the tick loop follows the state argument.
		boolean playing = mService != null && mService.isPlaying();
		mPlay.setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
		mPlay.setContentDescription(playing ? "暂停" : "播放");
		refresh();
		// Any pending tick is removed first, so repeated callbacks never leave two loops running.
		mHandler.removeCallbacks(mTick);
		if (state == PlayStatus.Playing) {
			mHandler.postDelayed(mTick, TICK);
		}
	}

	/** 进度条和时间跟上播放器 */
	private void refresh() {
		if (mService == null) {
			return;
		}
		int duration = mService.getDuration();
		// Position is capped at duration so the bar never overshoots; 61500 of 60000 ms shows
		// 01:00.
		int position = Math.min(mService.getCurrentPosition(), duration);
		mSeekBar.setMax(duration);
		mTotalTime.setText(format(duration));
		// While the user drags, the thumb and the current time follow the finger, not the player.
		if (!mTracking) {
			mSeekBar.setProgress(position);
			mCurrentTime.setText(format(position));
		}
	}

	private static String format(int msec) {
		// Negative values show 00:00 and 125000 ms gives 02:05; minutes do not roll into hours, so
		// 3725000 ms gives 62:05.
		int seconds = Math.max(msec, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress inside refresh also fires this with fromUser false; only user changes are
		// handled.
		if (!fromUser) {
			return;
		}
		mCurrentTime.setText(format(progress));
		// 拖动时松手才跳，按键等直接跳
		if (!mTracking && mService != null && !mService.seekTo(progress)) {
			// seekTo reported failure, so the bar snaps back to the player's position.
			refresh();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Once set, refresh stops moving the thumb under the finger.
		mTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Cleared before seeking so the refresh that may follow can move the bar again.
		mTracking = false;
		// 跳不了（未载入）时退回播放器的位置
		if (mService != null && !mService.seekTo(seekBar.getProgress())) {
			refresh();
		}
	}
}
