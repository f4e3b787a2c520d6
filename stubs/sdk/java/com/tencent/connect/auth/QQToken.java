/*
 * Stand-in for the Tencent QQ SDK's QQToken (the SDK can't be had here): the session
 * (open id and access token) of one app id, shared by QQAuth and Tencent.
 */
package com.tencent.connect.auth;

public class QQToken {

	private volatile String openId;
	private volatile String accessToken;

	QQToken() {
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Starts a session; null for both ends it. */
	public synchronized void setSession(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}

	synchronized boolean isValid() {
		return openId != null && accessToken != null;
	}
}
