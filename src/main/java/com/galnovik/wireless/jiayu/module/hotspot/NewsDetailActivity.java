/*
 * Shows one news item. The title extra goes in the navigation bar, and the content extra is loaded
 * into a WebView as UTF-8 HTML with a null base URL.
 */
package com.galnovik.wireless.jiayu.module.hotspot;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;

/**
 * 资讯详情：标题和HTML内容
 */
public class NewsDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		mQ.id(R.id.NavigateTitle).text(getIntent().getStringExtra("title"));
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WebView) findViewById(R.id.wv_news_detail)).loadDataWithBaseURL(null,
				getIntent().getStringExtra("content"), "text/html", "utf-8", null);
	}
}
