/*
 * Checks through ConnectivityManager whether an active network is connected.
 */
package com.galnovik.wireless.jiayu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

	/** 当前是否有可用的网络连接 */
	public static boolean isNetEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline, and so does a network
		// that is still connecting.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
