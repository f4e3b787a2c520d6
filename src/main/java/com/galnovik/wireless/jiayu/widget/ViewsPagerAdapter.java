/*
 * Serves a fixed list of prebuilt Views to a ViewPager. Each page is added to the container when
 * instantiated and removed when destroyed, and the View itself serves as the page key.
 */
package com.galnovik.wireless.jiayu.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面事先建好的ViewPager适配器：每页就是列表里的一个View
 */
public class ViewsPagerAdapter extends PagerAdapter {
	/**
	 * Kept by reference; if the list changes, the pager needs notifyDataSetChanged on this
	 * adapter.
	 */
	private final List<View> mViews;

	public ViewsPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the View itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}
}
