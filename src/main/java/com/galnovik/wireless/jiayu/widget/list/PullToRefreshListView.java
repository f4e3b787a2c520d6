/*
 * Puts a ListView inside PullToRefreshBase, adding an empty non-selectable header row, and reports
 * when the list is at its top or bottom edge so pulls may begin.
 */
package com.galnovik.wireless.jiayu.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// 列表的第0行是刷新头的位置，数据从第1行开始
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		// Sets the adapter on the inner ListView; the header added at creation stays before the
		// adapter rows.
		getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// Position 0 is the empty header row, so a first visible position of 1 also counts as the
		// top, as long as the first child's top is at or below 0.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() <= 1 && listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		// getCount includes the header row, so the last position is the last adapter row; it must
		// be visible with its bottom inside the list.
		return count == 0
				|| (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight());
	}
}
