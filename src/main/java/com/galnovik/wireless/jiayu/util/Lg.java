/*
 * Logging wrappers that write to android.util.Log only when BuildConfig.DEBUG is set.
 */
package com.galnovik.wireless.jiayu.util;

import android.util.Log;

import com.galnovik.wireless.jiayu.BuildConfig;

/**
 * 日志，只在调试版输出
 */
public class Lg {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
	}
}
