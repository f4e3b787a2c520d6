/*
 * Serializable hotel record. Twelve ordered fields from a separator-joined detail string supply
 * its text and coordinates, while id, star, district name and the lists are set separately.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店，detail_message：Name, Address, Telephone, Website, Fax, BusinessHours, PriceRange,
 * Intro, Details, Traffic, Latitude, Longitude
 */
public class Hotel implements Serializable {
	private String id;
	private String star;
	private String districtName;
	private String[] detailParts;
	private ArrayList<Type> types = new ArrayList<>();
	private ArrayList<Image> images = new ArrayList<>();
	private ArrayList<Coupon> coupons = new ArrayList<>();

	public Hotel(String detailMessage) {
		// Twelve slots in the class comment's order; the getters index into them, and slots 5 and
		// 8 have no getter.
		detailParts = Image.split(detailMessage, 12);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStar(String star) {
		this.star = star;
	}

	// 星级文字，如 "5星级"；无星级时为 ""
	public String getStarText() {
		// Null, empty and "0" all mean no star; for example "4" becomes "4星级" and "0" becomes "".
		if (star == null || star.length() == 0 || star.equals("0")) {
			return "";
		}
		return star + "星级";
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getName() {
		return detailParts[0];
	}

	public String getAddress() {
		return detailParts[1];
	}

	public String getTelephone() {
		return detailParts[2];
	}

	public String getWebsite() {
		return detailParts[3];
	}

	public String getFax() {
		return detailParts[4];
	}

	// 价格区间，如 "468-1288元"
	public String getPriceRange() {
		// Index 6 because BusinessHours at index 5 sits between Fax and PriceRange.
		return detailParts[6];
	}

	public String getIntro() {
		return detailParts[7];
	}

	public String getTraffic() {
		return detailParts[9];
	}

	/**
	 * Coordinates stay strings; an absent value is "", not a number.
	 */
	public String getLat() {
		return detailParts[10];
	}

	public String getLon() {
		return detailParts[11];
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

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}
}
