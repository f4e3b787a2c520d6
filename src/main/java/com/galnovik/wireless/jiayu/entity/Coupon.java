/*
 * Serializable coupon record; it must stay Serializable because the Serializable food, shop, hotel
 * and other entities hold lists of it.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {
	private String id;
	private String name;
	private String intro;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
