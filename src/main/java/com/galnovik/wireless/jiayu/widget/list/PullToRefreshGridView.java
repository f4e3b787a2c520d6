/*
 * Puts a GridView inside PullToRefreshBase and tells the base when the grid sits at its top or
 * bottom edge, so pulls from that end may begin.
 */
package com.galnovik.wireless.jiayu.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are not passed on, so XML attributes on this view do not configure the grid.
		return new GridView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gridView = getRefreshableView();
		// An empty grid allows a pull; otherwise the first item must be visible with its top at or
		// below 0.
		return gridView.getChildCount() == 0
				|| (gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gridView = getRefreshableView();
		int count = gridView.getChildCount();
		// At the end when the last adapter item is visible and the bottom of the last child lies
		// within the grid's height; an empty grid also qualifies.
		return count == 0
				|| (gridView.getLastVisiblePosition() == gridView.getCount() - 1
				&& gridView.getChildAt(count - 1).getBottom() <= gridView.getHeight());
	}
}
