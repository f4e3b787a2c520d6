/*
 * Sets up process-wide state when the app starts: a download thread pool, AQuery network and
 * bitmap cache settings, an error reporter and two preference objects. All of these live in static
 * fields so any class can reach them without a context. currentCoordinate, currentbearing and
 * mBMapMan are shared mutable globals that other code reads and writes; only their defaults are
 * set here. getContext and get resolve through the context stored in AQUtility, so they work only
 * after onCreate has run.
 */
package com.galnovik.wireless.jiayu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.mapapi.BMapManager;
import com.galnovik.wireless.jiayu.entity.Coordinate;
import com.galnovik.wireless.jiayu.util.ErrorReporter;
import com.galnovik.wireless.jiayu.widget.KPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KApplication extends Application {
	/**
	 * Null until onCreate runs; it is a scheduled pool with three core threads, shared by all
	 * download work.
	 */
	public static ExecutorService mDownloadExecutorService;
	public static SharedPreferences sharedPreferences = null;
	public static Coordinate currentCoordinate = new Coordinate();
	public static float currentbearing = 0.0F;
	public static KPreferences s_preferences = null;
	
	/**
	 * 百度地图功能的入口类。应用程序应用唯一（全局），在Application中声明，且在此Application中不要使用，在Content中使用。
	 */
	public static BMapManager mBMapMan = null;

	@Override
	public void onCreate() {
		// Set download thread count is 3
		mDownloadExecutorService = Executors.newScheduledThreadPool(3);
		// 设置全局context
		AQUtility.setContext(this);
		// 安装一个ErrorReporter到系统的处理流程中
		ErrorReporter.installReporter();
		//设置缓存目录
		AQUtility.setCacheDir(null);
		//开启Debug信息
		AQUtility.setDebug(BuildConfig.DEBUG);
		//添加context
		AQUtility.setContext(this);
		//设置全局gzip模式
		AbstractAjaxCallback.setGZip(true);
		//设置网络超时时间
		AbstractAjaxCallback.setTimeout(35000);
		//设置网络请求的并发数
		AjaxCallback.setNetworkLimit(8);
		//设置bitmap缓存：
		BitmapAjaxCallback.setIconCacheLimit(200);
		BitmapAjaxCallback.setCacheLimit(80);
		BitmapAjaxCallback.setPixelLimit(160000);
		BitmapAjaxCallback.setMaxPixelLimit(2000000);
		BitmapAjaxCallback.clearCache();

		
		sharedPreferences = getApplicationContext().getSharedPreferences("appshare", MODE_PRIVATE);
		// Instantiate application preferences
		s_preferences = new KPreferences(this);

		super.onCreate();

	}

	
	public static Context getContext() {
		return AQUtility.getContext();
	}
	public static String get(int resId) {
		return getContext().getString(resId);
	}
	
	@Override
	public void onLowMemory(){
		// Frees only the bitmap cache; preferences and the executor stay as they are.
		BitmapAjaxCallback.clearCache();
    }
}
