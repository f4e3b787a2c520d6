/*
 * Live wrapper over one topic's JSON object. The text getters read it on each call, and the count
 * setters write back into the same object, so any other holder of that object sees the new counts.
 */
package com.galnovik.wireless.jiayu.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题/资讯（type：0、1 社区页签，1 资讯）
 */
public class Topic {
	private int type;
	private JSONObject obj;

	public Topic(int type, JSONObject obj) {
		this.type = type;
		this.obj = obj;
	}

	// 缺失或为 JSON null 时返回 ""
	private String get(String key) {
		// isNull is checked first, because optString turns a JSON null into the text "null".
		return obj.isNull(key) ? "" : obj.optString(key);
	}

	public String getId() {
		return get("Id");
	}

	public String getTitle() {
		return get("Title");
	}

	public String getDigest() {
		return get("Digest");
	}

	public String getDigestImageUrl() {
		return get("DigestImageUrl");
	}

	public String getCreateTime() {
		return get("CreateTime");
	}

	public String getDetails() {
		return get("Details");
	}

	public String getUserPicUrl() {
		return get("UserPicUrl");
	}

	public String getUserAccount() {
		return get("UserAccount");
	}

	public String getContentPicUrl() {
		return get("ContentPicUrl");
	}

	public String getContentPicUrlThumbnail() {
		return get("ContentPicUrlThumbnail");
	}

	// 支持数、反对数，缺失时为 0
	public int getSupportCount() {
		// optInt yields 0 when the key is missing or its value cannot be converted.
		return obj.optInt("SupportCount");
	}

	public int getOpposeCount() {
		return obj.optInt("OpposeCount");
	}

	// 表态成功后用服务器返回的数更新
	public void setSupportCount(int count) {
		put("SupportCount", count);
	}

	public void setOpposeCount(int count) {
		put("OpposeCount", count);
	}

	private void put(String key, int value) {
		try {
			// A failed put is printed and ignored, leaving the previous count.
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
