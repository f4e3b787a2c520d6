/*
 * Stand-in for the Tencent QQ SDK's UserInfo (the SDK can't be had here): answers the
 * profile of the signed-in local account, derived from its open id.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private static final String PICTURE = "/Content/images/shop.jpg";

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** Answers onComplete(JSONObject) on the main thread, or onError without a session. */
	public void getUserInfo(final IUiListener listener) {
		final String openId = token == null ? null : token.getOpenId();
		final String accessToken = token == null ? null : token.getAccessToken();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId == null || accessToken == null) {
					listener.onError(new UiError(100030, "not signed in", null));
					return;
				}
				JSONObject profile = new JSONObject();
				try {
					profile.put("ret", 0);
					profile.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
					profile.put("gender", "男");
					profile.put("figureurl", PICTURE);
					profile.put("figureurl_qq_2", PICTURE);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, "profile failed", e.toString()));
					return;
				}
				listener.onComplete(profile);
			}
		});
	}
}
