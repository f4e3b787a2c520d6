/*
 * Mutable record for one recommended app, filled through setters. Name, details, ad and icon image
 * addresses, size and download address can be read back. Id, appInfoId, isEnable and createTime
 * can only be written here.
 */
package com.galnovik.wireless.jiayu.entity;

/**
 * 精品推荐应用
 */
public class AppInfo {
	private String id;
	private String name;
	private String adImageIdUrl;
	private String iconImageUrl;
	private String details;
	/**
	 * Integer id kept apart from the string id; nothing in this class ties the two together.
	 */
	private int appInfoId;
	private int isEnable;
	/**
	 * Stays 0 until setSize is called, so a zero size can mean either unset or empty.
	 */
	private int size;
	private String downUrl;
	private String createTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdImageIdUrl() {
		return adImageIdUrl;
	}

	public void setAdImageIdUrl(String adImageIdUrl) {
		this.adImageIdUrl = adImageIdUrl;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setAppInfoId(int appInfoId) {
		this.appInfoId = appInfoId;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
