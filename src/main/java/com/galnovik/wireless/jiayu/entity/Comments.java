/*
 * Read-only view of one comment's JSON object, exposing four text fields.
 */
package com.galnovik.wireless.jiayu.entity;

import org.json.JSONObject;

/**
 * 评论
 */
public class Comments {
	private JSONObject obj;

	public Comments(JSONObject obj) {
		this.obj = obj;
	}

	// 缺失或为 JSON null 时返回 ""
	private String get(String key) {
		// isNull is checked first because optString would return the text "null" for a JSON null.
		return obj.isNull(key) ? "" : obj.optString(key);
	}

	public String getPortraitUrl() {
		return get("PortraitUrl");
	}

	public String getUserAccount() {
		return get("UserAccount");
	}

	public String getDetails() {
		return get("Details");
	}

	public String getCommentTime() {
		return get("CommentTime");
	}
}
