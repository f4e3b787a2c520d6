/*
 * Sets images through a MyQuery. Relative paths are placed on IMAGE_HOST, every address then
 * passes through UrlSource.at, and the load goes to MyQuery.image. The int overloads first select
 * a view by id on the query given at construction.
 */
package com.galnovik.wireless.jiayu.util;

import android.text.TextUtils;

import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.module.base.MyQuery;

/**
 * 图片加载：相对地址在图片服务器上取，内存和文件缓存
 */
public class ImageLoader {
	/** 图片、语音和离线包所在的服务器 */
	public static final String IMAGE_HOST = "http://203.0.113.10/";
	private final MyQuery mQuery;

	public ImageLoader(MyQuery query) {
		mQuery = query;
	}

	public void setImageView(int viewId, String url) {
		setImageView(mQuery.id(viewId), url, 0);
	}

	public void setImageView(int viewId, String url, int placeholderId) {
		setImageView(mQuery.id(viewId), url, placeholderId);
	}

	public void setImageView(MyQuery aq, String url) {
		setImageView(aq, url, 0);
	}

	public void setImageView(MyQuery aq, String url, int placeholderId) {
		// A null or empty url never reaches address; a placeholder of 0 leaves the view as it was.
		if (TextUtils.isEmpty(url)) {
			if (placeholderId != 0) aq.image(placeholderId);
			return;
		}
		aq.image(address(url), true, true, 0, placeholderId);
	}

	/** 网址照用，相对地址在图片服务器上取；都经服务器地址设置 */
	public static String address(String url) {
		// Anything starting with "http", including https, is used as given; "/a.jpg" and "a.jpg"
		// both become IMAGE_HOST plus "a.jpg", so no double slash appears.
		if (!url.startsWith("http")) {
			url = IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
		}
		return UrlSource.at(url);
	}
}
