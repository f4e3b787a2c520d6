/*
 * Serializable food item that combines parsed detail text with a separately set shop, price,
 * signature flag, season and lists. It can also tell whether the current month falls in its
 * season.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 美食，detail_message：Name, Intro, Details, PriceRange
 */
public class Food implements Serializable {
	private String id;
	private String shopId;
	private String shopName;
	private String price;
	private String famous;// "1" 为招牌菜
	private String season;// 当季月份，如 "3,4" 或 "03,04"
	private String[] detailParts;
	private ArrayList<Type> types = new ArrayList<>();
	private ArrayList<Image> images = new ArrayList<>();
	private ArrayList<Coupon> coupons = new ArrayList<>();

	public Food(String detailMessage) {
		// Parsed into four slots; missing fields read as "".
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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPrice() {
		return price == null ? "" : price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFamous(String famous) {
		this.famous = famous;
	}

	public boolean isFamous() {
		// The literal comes first in the comparison, so a null flag simply means not signature.
		return "1".equals(famous);
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	// 当前月份是否在当季月份中
	public boolean isNowSeason() {
		if (season == null) {
			return false;
		}
		// Calendar.MONTH is zero-based, so one is added to match month numbers such as 3 for
		// March.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		for (String s : season.split(",")) {
			try {
				// Each part is trimmed and parsed, so "03, 4" in April matches through " 4" -> 4,
				// and "03" parses to 3.
				if (Integer.parseInt(s.trim()) == month) {
					return true;
				}
			} catch (NumberFormatException e) {
			}
		}
		return false;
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
