/*
 * Builds its screen in code, with the shared header layout above a padded text view. It prints the
 * start and end coordinates and the route-plan mode, read from the intent extras under the
 * navigation SDK's BaiduNaviManager keys. The header's left button finishes the activity.
 */
package com.galnovik.wireless.jiayu.module.map;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;

/**
 * 导航页：显示导航引擎给出的起点、终点和方式
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Inflating with root as parent attaches the header to it, so the header sits above the
		// route text added next.
		getLayoutInflater().inflate(R.layout.public_header, root);
		TextView route = new TextView(this);
		route.setId(R.id.text);
		route.setPadding(20, 20, 20, 20);
		root.addView(route);
		setContentView(root);

		mQ.id(R.id.NavigateTitle).text(R.string.Navigation);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extras bundle must be non-null. A missing key reads as 0.0 for coordinates and 0 for
		// the mode, which are Bundle's defaults.
		Bundle params = getIntent().getExtras();
		route.setText("起点：" + params.getDouble(BaiduNaviManager.KEY_START_LAT) + ", " + params.getDouble(BaiduNaviManager.KEY_START_LON)
				+ "\n终点：" + params.getDouble(BaiduNaviManager.KEY_END_LAT) + ", " + params.getDouble(BaiduNaviManager.KEY_END_LON)
				+ "\n方式：" + params.getInt(BaiduNaviManager.KEY_ROUTE_PLAN_MODE));
	}
}
