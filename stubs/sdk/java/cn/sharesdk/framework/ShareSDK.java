/*
 * Stand-in for ShareSDK's entry class (the SDK can't be had here): hands out one platform
 * object per name for the whole process. The only known platform is Sina Weibo.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

	private static Platform sinaWeibo;

	private ShareSDK() {
	}

	/**
	 * Does nothing in this stub, unlike ShareSDK's initSDK, which sets the SDK up from its
	 * configuration.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform of that name, the same object each time; null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (!SinaWeibo.NAME.equals(name)) {
			return null;
		}
		if (sinaWeibo == null) {
			sinaWeibo = new SinaWeibo();
		}
		return sinaWeibo;
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { getPlatform(context, SinaWeibo.NAME) };
	}
}
