package com.galnovik.wireless.jiayu.module.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnovik.wireless.jiayu.consts.Const;
import com.galnovik.wireless.jiayu.db.LocalDB;
import com.galnovik.wireless.jiayu.util.ImageLoader;

import java.io.File;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
	public MyQuery mQ;
	public LocalDB mDB;
	public ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		// 数据库由加载界面复制，复制之前不打开
		if (new File(Const.APPPATH, "Tour.db").exists()) {
			mDB = LocalDB.create();
		}
	}
}
