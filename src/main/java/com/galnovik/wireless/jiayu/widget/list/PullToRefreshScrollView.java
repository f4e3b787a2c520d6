/*
 * Puts a CustomerScrollView inside PullToRefreshBase. Children declared in the layout go into the
 * scroll view through the base addView override, and the edge checks use the scroll offset.
 */
package com.galnovik.wireless.jiayu.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.wireless.jiayu.widget.CustomerScrollView;

/**
 * 可下拉刷新的ScrollView，布局里写的子View放在ScrollView里
 */
public class PullToRefreshScrollView extends PullToRefreshBase<CustomerScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CustomerScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Null attrs keep the layout attributes on the outer view only.
		return new CustomerScrollView(context, null);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Ready only when there is no vertical scroll at all.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		CustomerScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so a pull-up may start; otherwise scroll
		// offset plus visible height must reach the child's height, for example 400 + 600 ≥ 1000.
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
	}
}
