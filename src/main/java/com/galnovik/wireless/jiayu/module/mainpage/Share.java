/*
 * Gathers a title and one image from any object through reflection and hands them to the
 * OnekeyShare share dialog. The constructor calls getName and getImages on the object's class,
 * keeping the name and the first image. showShare then fills in the share data and shows the
 * dialog. If either call fails, the exception is printed and that field keeps its earlier value,
 * null if unset.
 */
package com.galnovik.wireless.jiayu.module.mainpage;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.entity.Image;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Share<T> {

	private String name;
	private Image image = null;
	private Context _context;

	public Share(Context context, T obj) {
		_context = context;
		invoke(obj);
	}

	/**
	 * getDeclaredMethod finds only methods declared on the object's own class, not inherited ones.
	 * getName is resolved first, so a missing getImages still leaves the name set.
	 */
	private void invoke(T obj) {
		Class<T> clazz = (Class<T>) obj.getClass();
		Method method;
		try {
			method = clazz.getDeclaredMethod("getName");
			name = (String) method.invoke(obj);

			Method methodImages = clazz.getDeclaredMethod("getImages");
			@SuppressWarnings("unchecked")
			ArrayList<Image> imagesUrl = (ArrayList<Image>) methodImages.invoke(obj);
			if (imagesUrl != null && imagesUrl.size() > 0) {
                image = imagesUrl.get(0);
            }
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher,
                _context.getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和开心网等使用
        oks.setTitle(name);
		oks.setTitleUrl("http://www.travel-portal.example");
		// text是分享文本，所有平台都需要这个字段(string)
		oks.setText("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用(string)
		oks.setSite(_context.getString(
				R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用(string)
		oks.setSiteUrl("http://www.travel-portal.example");

		// 服务器图片分享，相对地址补全为服务器地址
		if (image!=null&&!TextUtils.isEmpty(image.getThumbnailUrl())) {
            // Absolute thumbnail URLs are used as they are; a relative one is prefixed with the
            // server address and passed through UrlSource.at.
            if(image.getThumbnailUrl().startsWith("http")){
                oks.setImageUrl(image.getThumbnailUrl());
            }
            else {
                oks.setImageUrl(UrlSource.at("http://203.0.113.10/" + image.getThumbnailUrl()));
            }
		}

		// 是否显示编辑页
		oks.setSilent(silent);
		// The platform is set only when one is given; with null none is chosen here.
		if (platform != null) {
            oks.setPlatform(platform);
		}
		// 禁用sso验证
		oks.disableSSOWhenAuthorize();

		// 启动分享GUI
		oks.show(_context);
	}

}
