/*
 * Stand-in for ShareSDK's Sina Weibo platform (the SDK can't be had here): a plain
 * Platform under the name "SinaWeibo".
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
	}
}
