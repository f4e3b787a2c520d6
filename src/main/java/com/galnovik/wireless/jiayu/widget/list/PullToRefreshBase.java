/*
 * A vertical LinearLayout that stacks a header, the refreshable view and a footer; header and
 * footer come from pull_to_refresh_header_vertical and start at zero height. onInterceptTouchEvent
 * decides whether a gesture is a pull from the travel past the touch slop, the Mode and the
 * subclass edge checks. onTouchEvent then grows the matching header or footer by half the travel,
 * and on release past 60 dp it calls refresh, which blocks further pulls until onRefreshComplete.
 * Subclasses supply the inner view and the two edge checks.
 */
package com.galnovik.wireless.jiayu.widget.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;

/**
 * 下拉刷新、上拉加载的容器：头部和尾部各有一个刷新头，中间是可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 顺序与属性ptrMode的取值一致 */
	public enum Mode {
		/**
		 * The constructor indexes values() with the ptrMode integer, so 0 is DISABLED and 3 is
		 * BOTH; an attribute value above 3 throws.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Single callback for pulls from either end; when set, refresh calls only this one and never
	 * OnRefreshListener2.
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Separate callbacks for each end; used only when no OnRefreshListener is set.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The header grows by the finger travel divided by this, so a 200 px drag shows 100 px.
	 */
	private static final float FRICTION = 2.0f;

	private Mode mMode;
	private final T mRefreshableView;
	private final View mHeader;
	private final View mFooter;
	/**
	 * 60 dp in pixels; it is both the release threshold and the height while refreshing, and a
	 * drag may stretch the header to twice this.
	 */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mPulling;
	/**
	 * Which end the current pull started from; it picks the header or footer and the label texts.
	 */
	private boolean mFromStart;
	/**
	 * True from refresh until onRefreshComplete; while it is set no touch is intercepted, so a
	 * second pull cannot start.
	 */
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// Defaults to PULL_FROM_START when the layout gives no ptrMode.
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// With density 2.0 this is 120 px.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mFooter = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		// Runs inside this constructor, before any subclass field initializers, so
		// createRefreshableView must not rely on subclass state.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView bypasses the override below, which would otherwise put the header inside
		// the refreshable view; index -1 appends, giving the order header, content, footer.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Zero height with weight 1 lets the content fill whatever the header and footer leave.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 布局里写的子View放进可刷新的View */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Takes effect from the next intercept decision; a pull already under way continues.
	 */
	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** 数据加载完后调用，收起刷新头 */
	public void onRefreshComplete() {
		// Clearing the flag first makes showLoading hide the spinner; both ends collapse to height
		// 0 and keep their last label, since labelId 0 skips the text.
		mRefreshing = false;
		showLoading(mHeader, 0, 0);
		showLoading(mFooter, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing, every touch goes straight to the children.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new touch resets the origin and the pulling flag.
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mPulling) {
			float dy = ev.getY() - mDownY;
			// A downward drag must exceed the slop, for example more than 16 px if the slop is 16,
			// and the content must be at its top.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mPulling = true;
				mFromStart = true;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mPulling = true;
				mFromStart = false;
			}
		}
		// Returning true takes the rest of the gesture away from the child, so onTouchEvent here
		// receives it.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a recognised pull the event is not consumed.
		if (!mPulling) {
			return false;
		}
		// Absolute travel from the down point divided by FRICTION; a 300 px drag gives 150.
		int distance = (int) (Math.abs(ev.getY() - mDownY) / FRICTION);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The height is capped at twice mHeaderHeight; with 120 px, a distance of 119 shows
			// the pull label and 120 shows the release label.
			showLoading(mFromStart ? mHeader : mFooter, Math.min(distance, mHeaderHeight * 2),
					distance < mHeaderHeight ? pullLabel() : releaseLabel());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// Same threshold as the release label, so the text shown at lift-off matches the
			// outcome; a short pull collapses through onRefreshComplete.
			if (distance >= mHeaderHeight) {
				refresh();
			} else {
				onRefreshComplete();
			}
			break;
		}
		// Every event of a recognised pull is consumed here.
		return true;
	}

	private void refresh() {
		// Set before showLoading so the spinner becomes visible.
		mRefreshing = true;
		showLoading(mFromStart ? mHeader : mFooter, mHeaderHeight, mFromStart
				? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
		// The listener runs on the UI thread inside this gesture; onRefreshComplete must be called
		// afterwards, or pulls stay blocked.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private int pullLabel() {
		return mFromStart ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label;
	}

	private int releaseLabel() {
		return mFromStart ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label;
	}

	private void showLoading(View loading, int height, int labelId) {
		// A labelId of 0 keeps the current text.
		if (labelId != 0) {
			((TextView) loading.findViewById(R.id.pull_to_refresh_text)).setText(labelId);
		}
		// Spinner visibility follows mRefreshing, so callers set that flag before calling.
		loading.findViewById(R.id.pull_to_refresh_progress).setVisibility(mRefreshing ? VISIBLE : GONE);
		// Changes the LinearLayout.LayoutParams set in the constructor in place; requestLayout
		// applies the new height.
		loading.getLayoutParams().height = height;
		loading.requestLayout();
	}
}
