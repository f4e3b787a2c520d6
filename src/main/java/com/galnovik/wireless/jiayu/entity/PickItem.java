/*
 * Record for one picking variety. Only the id can be read back; name, introduce, price, pick time
 * and images are set without getters here.
 */
package com.galnovik.wireless.jiayu.entity;

import java.util.ArrayList;

/**
 * 采摘品种
 */
public class PickItem {
	private String id;
	private String name;
	private String introduce;
	private String price;
	private String pickTime;
	private ArrayList<Image> images = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPickTime(String pickTime) {
		this.pickTime = pickTime;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
