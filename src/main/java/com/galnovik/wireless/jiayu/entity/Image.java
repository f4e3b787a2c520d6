/*
 * Serializable image metadata, plus the package-wide split helper that every detail-message entity
 * uses to turn one joined string into fixed slots.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;

/**
 * 图片
 */
public class Image implements Serializable {
	private String id;
	private String name;
	private String newsId;
	private String url;
	private String thumbnailUrl;
	private String width;
	private String height;

	/**
	 * 拆分以 " SEPARATOR " 连接的 detail_message，取前 n 项；缺失项、null 和 "null" 都为 ""
	 */
	static String[] split(String detailMessage, int n) {
		// Limit -1 keeps trailing empties: "A SEPARATOR null SEPARATOR " with n=4 splits to [A,
		// null, ""] and returns [A, "", "", ""].
		String[] parts = detailMessage == null ? new String[0] : detailMessage
				.split(" SEPARATOR ", -1);
		// The length is always n, which is what lets callers index fixed positions.
		String[] result = new String[n];
		for (int i = 0; i < n; i++) {
			// Parts beyond n are dropped, and a null message yields n empty strings.
			result[i] = i < parts.length && !parts[i].equals("null") ? parts[i] : "";
		}
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
