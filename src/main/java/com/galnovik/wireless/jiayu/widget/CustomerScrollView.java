/*
 * A plain ScrollView subclass with only the layout constructor, used as the inner view of
 * PullToRefreshScrollView.
 */
package com.galnovik.wireless.jiayu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新里的ScrollView
 */
public class CustomerScrollView extends ScrollView {

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
