/*
 * Stand-in for the Tencent QQ SDK's QQAuth (the SDK can't be had here): holds the sign-in
 * session of an app id. Sessions are kept per app id for the whole process, so every
 * QQAuth and Tencent made with the same app id sees the same one.
 */
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

	private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();

	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		synchronized (TOKENS) {
			QQToken token = TOKENS.get(appId);
			if (token == null) {
				token = new QQToken();
				TOKENS.put(appId, token);
			}
			return new QQAuth(token);
		}
	}

	public boolean isSessionValid() {
		return token.isValid();
	}

	public void logout(Context context) {
		token.setSession(null, null);
	}

	public QQToken getQQToken() {
		return token;
	}
}
