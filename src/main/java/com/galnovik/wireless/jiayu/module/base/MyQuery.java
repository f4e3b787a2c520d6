package com.galnovik.wireless.jiayu.module.base;

import android.app.Activity;
import android.view.View;

import com.androidquery.AbstractAQuery;

/**
 * Concrete AQuery type, so chained calls return MyQuery.
 */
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
	
}
