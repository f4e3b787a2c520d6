/*
 * Stand-in for the Tencent QQ SDK's Tencent entry class (the SDK can't be had here):
 * signs in a local account instead of going through QQ's OAuth. The session is stored
 * in the app id's shared QQToken, so a QQAuth with the same app id sees it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final QQToken token;

	private Tencent(QQToken token) {
		this.token = token;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context).getQQToken());
	}

	public String getAccessToken() {
		return token.getAccessToken();
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	/** Signs in a new local account and answers the listener on the main thread. */
	public int loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		final String openId = newId();
		final String accessToken = newId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", openId);
					response.put("access_token", accessToken);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, "login failed", e.toString()));
					return;
				}
				token.setSession(openId, accessToken);
				listener.onComplete(response);
			}
		});
		return 0;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
	}
}
