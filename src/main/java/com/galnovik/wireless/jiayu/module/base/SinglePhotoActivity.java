/*
 * Shows a single image. It reads the "url" extra, sets the title and a visible left navigation
 * button that finishes the activity, and passes the image view ID and URL to the inherited
 * mImageLoader.
 */
package com.galnovik.wireless.jiayu.module.base;

import android.os.Bundle;
import android.view.View;

import com.galnovik.wireless.jiayu.R;

/**
 * 查看单张图片的activity类
 */
public class SinglePhotoActivity extends BaseActivity{

	private String urlString;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_photo);
		
		urlString = getIntent().getStringExtra("url");
		
		
		mQ.id(R.id.NavigateTitle).text("图片");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mImageLoader.setImageView(R.id.iv_photo,urlString);
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
