/*
 * Plays one voice-guide source at a time through a single, lazily created MediaPlayer, and keeps
 * its own state that the public methods check before touching the player. open resets the player
 * and prepares asynchronously, entering Prepare. onPrepared then moves to Playing or Pause
 * depending on mStartWhenPrepared, completion rewinds to Pause, and errors or failed opens reset
 * to Stop. Every change goes through setState, which notifies the single listener. stop keeps the
 * source so start can reload it, while release forgets it.
 */
package com.galnovik.wireless.jiayu.module.base;

import android.media.MediaPlayer;
import android.util.Log;

import com.galnovik.wireless.jiayu.consts.PlayStatus;

/**
 * 语音讲解的播放器（BaseActivity.mMusicService），包装MediaPlayer，状态取PlayStatus：
 * Stop 未载入或已停止，Prepare 载入中，Pause 已载入未播放，Playing 播放中。
 * 不是android的Service，由界面持有，界面销毁时释放；在主线程调用，回调也在主线程。
 */
public class MusicService implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener {
	private static final String TAG = "MusicService";

	/** 状态变化时通知（如播放条） */
	public interface OnStateChangedListener {
		void onStateChanged(int state);
	}

	private MediaPlayer mPlayer;
	/** 载入的网址或文件路径 */
	private String mSource;
	private int mState = PlayStatus.Stop;
	private int mDuration = 0;
	/** 载入完成后就播放 */
	private boolean mStartWhenPrepared = false;
	private OnStateChangedListener mListener;

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	/** 载入source（网址或文件路径）但不播放；同一source已载入或载入中时不重复 */
	public void load(String source) {
		// Asking again for the same source while it is loading or loaded does nothing. After stop
		// or an error, the source is loaded anew.
		if (source == null || (source.equals(mSource) && mState != PlayStatus.Stop)) {
			return;
		}
		open(source, false);
	}

	/** 播放source：同一source暂停中接着播，载入中则载入完就播，否则从头载入后播放 */
	public void play(String source) {
		if (source == null) {
			return;
		}
		if (source.equals(mSource) && mState != PlayStatus.Stop) {
			start();
		} else {
			open(source, true);
		}
	}

	/** 接着播放已载入的声音；停止后从头重新载入 */
	public void start() {
		switch (mState) {
		case PlayStatus.Pause:
			mPlayer.start();
			setState(PlayStatus.Playing);
			break;
		case PlayStatus.Prepare:
			// Only the flag changes here. Prepare is set again just to notify the listener,
			// because isPlaying now gives a different answer.
			mStartWhenPrepared = true;
			setState(PlayStatus.Prepare);
			break;
		case PlayStatus.Stop:
			if (mSource != null) {
				open(mSource, true);
			}
			break;
		// Playing needs nothing further.
		default:
			break;
		}
	}

	public void pause() {
		if (mState == PlayStatus.Playing) {
			mPlayer.pause();
			setState(PlayStatus.Pause);
		} else if (mState == PlayStatus.Prepare && mStartWhenPrepared) {
			mStartWhenPrepared = false;
			setState(PlayStatus.Prepare);
		}
	}

	/** 跳到msec毫秒处，只在已载入时有效；返回是否跳了 */
	public boolean seekTo(int msec) {
		// The player is asked to seek only in Pause or Playing, the states reached after
		// onPrepared.
		if (mState == PlayStatus.Pause || mState == PlayStatus.Playing) {
			mPlayer.seekTo(msec);
			return true;
		}
		return false;
	}

	/** 当前位置（毫秒），未载入时为0 */
	public int getCurrentPosition() {
		if (mState == PlayStatus.Pause || mState == PlayStatus.Playing) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	/** 总时长（毫秒），载入完成前为0，停止后仍是上次载入的时长 */
	public int getDuration() {
		return mDuration;
	}

	public int getState() {
		return mState;
	}

	/** 播放中，或载入完就会播放 */
	public boolean isPlaying() {
		return mState == PlayStatus.Playing || (mState == PlayStatus.Prepare && mStartWhenPrepared);
	}

	public String getSource() {
		return mSource;
	}

	/** 停止播放（如来电），回到开头；再播放时重新载入 */
	public void stop() {
		mStartWhenPrepared = false;
		if (mPlayer != null) {
			mPlayer.reset();
		}
		setState(PlayStatus.Stop);
	}

	/** 停止并释放播放器 */
	public void release() {
		mStartWhenPrepared = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mSource = null;
		mDuration = 0;
		setState(PlayStatus.Stop);
	}

	private void open(String source, boolean startWhenPrepared) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnSeekCompleteListener(this);
		} else {
			// A reused player must be reset before setDataSource; the listeners registered when it
			// was created stay in place.
			mPlayer.reset();
		}
		mSource = source;
		mDuration = 0;
		mStartWhenPrepared = startWhenPrepared;
		try {
			mPlayer.setDataSource(source);
			mPlayer.prepareAsync();
			setState(PlayStatus.Prepare);
		} catch (Exception e) {
			// 地址或文件打不开
			Log.e(TAG, "cannot open " + source, e);
			// A failed open leaves mSource set with the state Stop, so a later start tries the
			// same source again.
			mStartWhenPrepared = false;
			mPlayer.reset();
			setState(PlayStatus.Stop);
		}
	}

	private void setState(int state) {
		mState = state;
		if (mListener != null) {
			mListener.onStateChanged(state);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// getDuration can be negative when the length is unknown, so it is clamped to 0.
		mDuration = Math.max(mp.getDuration(), 0);
		if (mStartWhenPrepared) {
			mStartWhenPrepared = false;
			mp.start();
			setState(PlayStatus.Playing);
		} else {
			setState(PlayStatus.Pause);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播完回到开头，可再播
		mp.seekTo(0);
		setState(PlayStatus.Pause);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// 跳转完成后位置才变，再通知一次
		setState(mState);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "error " + what + "," + extra + " on " + mSource);
		mStartWhenPrepared = false;
		mp.reset();
		setState(PlayStatus.Stop);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
