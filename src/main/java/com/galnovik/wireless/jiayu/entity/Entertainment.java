/*
 * Serializable entertainment item. Name, intro and details are parsed from a separator-joined
 * detail string, while id, shop id, price and the type, image and coupon lists are set separately.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 娱乐项目，detail_message：Name, Intro, Details, PriceRange
 */
public class Entertainment implements Serializable {
	private String id;
	private String shopId;
	private String price;
	private String[] detailParts;
	private ArrayList<Type> types = new ArrayList<>();
	private ArrayList<Image> images = new ArrayList<>();
	private ArrayList<Coupon> coupons = new ArrayList<>();

	public Entertainment(String detailMessage) {
		// Four slots are kept, so every index getter stays in bounds even for a short or null
		// message.
		detailParts = Image.split(detailMessage, 4);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getPrice() {
		// An unset price maps to "", so callers can display it without a null check.
		return price == null ? "" : price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return detailParts[0];
	}

	public String getIntro() {
		return detailParts[1];
	}

	public String getDetails() {
		return detailParts[2];
	}

	public void setTypes(ArrayList<Type> types) {
		this.types = types;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}
}
