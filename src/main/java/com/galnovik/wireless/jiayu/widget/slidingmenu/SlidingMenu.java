/*
 * A FrameLayout that takes over an Activity's content. attachToActivity moves the existing content
 * view into this layout, above an empty menu layer, and puts this layout in its place. toggle
 * flips a shown flag and slides the content sideways by the width minus mBehindOffset, fading the
 * menu layer by mFadeDegree, with no animation or drag. Touch interception is decided by a
 * DispatchTouchListener.
 */
package com.galnovik.wireless.jiayu.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：内容层盖在菜单层上，内容层向一侧滑开时露出菜单
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	/**
	 * The menu layer, added first so it draws beneath the content.
	 */
	private final FrameLayout mBehind;
	private View mAbove;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private CustomViewAbove.DispatchTouchListener mDispatchTouchListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		// Added in the constructor, so child 0 is always the menu and later children draw above
		// it.
		addView(mBehind);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setTouchModeBehind(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
		// The given drawable becomes the menu layer's background.
		mBehind.setBackgroundResource(resId);
	}

	/** 菜单滑出后内容层留在屏幕上的宽度 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** 把界面的内容移到内容层，本菜单放到界面的根上 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Takes only the first child of android.R.id.content, so setContentView must have run
		// before this.
		mAbove = content.getChildAt(0);
		// A View can have only one parent, so it must be removed before addView here, or that call
		// throws.
		content.removeView(mAbove);
		addView(mAbove);
		// The content root now holds only this layout.
		content.addView(this);
	}

	public void setDispatchTouchListener(CustomViewAbove.DispatchTouchListener listener) {
		mDispatchTouchListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** 滑出或收起菜单 */
	public void toggle() {
		mMenuShowing = !mMenuShowing;
		// With a width of 1080 and an offset of 200, the content slides 880 px right and leaves
		// 200 px visible; the width is read at toggle time, so calling it before layout gives 0 -
		// offset.
		float width = getWidth() - mBehindOffset;
		mAbove.setTranslationX(mMenuShowing ? width : 0);
		// Shown: the menu layer is fully opaque; hidden: alpha is 1 - fadeDegree, so 0.35 gives
		// 0.65.
		mBehind.setAlpha(mMenuShowing ? 1 : 1 - mFadeDegree);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a listener nothing is intercepted, and children handle every touch.
		return mDispatchTouchListener != null && mDispatchTouchListener.onInterceptTouch();
	}
}
