/*
 * Plain data holder for one attraction in a route node: an id, a display name, a type string and
 * the URL of its first image, each with an unchecked getter and setter.
 */
package com.galnovik.wireless.jiayu.entity;

/**
 * 线路节点中的景点（type 为所在表名）
 */
public class VirturalPoi {
	private String id;
	private String name;
	private String type;
	private String firstImageUrl;

	public String getId() {
		return id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFirstImageUrl() {
		return firstImageUrl;
	}

	public void setFirstImageUrl(String firstImageUrl) {
		this.firstImageUrl = firstImageUrl;
	}
}
