/*
 * Extends the AQuery fluent class with two setters that take color resource IDs, resolve them
 * through the context's resources and apply them to the selected view. Text color applies only to
 * a TextView, background to any non-null view, and both return this for chaining.
 */
package com.galnovik.wireless.jiayu.module.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AbstractAQuery;

public class MyQuery extends AbstractAQuery<MyQuery> {
	
	public MyQuery(Activity act) {
		super(act);
	}
	
	public MyQuery(View root) {
		super(root);
	}
	
	public MyQuery(Activity act, View root) {
		super(act, root);
	}

	/** 用颜色资源设置文字颜色 */
	public MyQuery textColorId(int colorId) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(getContext().getResources().getColor(colorId));
		}
		return this;
	}

	/** 用颜色资源设置背景色 */
	public MyQuery backgroundColorId(int colorId) {
		if (view != null) {
			view.setBackgroundColor(getContext().getResources().getColor(colorId));
		}
		return this;
	}
}
