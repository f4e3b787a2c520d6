/*
 * Serializable scenic-area record. Fourteen ordered fields parsed from a separator-joined detail
 * string feed its text, coordinate and map-pixel getters, and numeric fields are converted
 * leniently. Id, star, district name and the type, image, voice and coupon lists are set
 * separately.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景区，detail_message：Name, Intro, OpeningTime, TicketInfo, Telephone, Traffic, Route, Notice,
 * Longitude, Latitude, RecommendSeason, Address, PixelX, PixelY
 */
public class SceneArea implements Serializable {
	private String id;
	private String star;
	private String districtName;
	private String[] detailParts;
	private ArrayList<Type> types = new ArrayList<>();
	private ArrayList<Image> images = new ArrayList<>();
	private ArrayList<Voice> voices = new ArrayList<>();
	private ArrayList<Coupon> coupons = new ArrayList<>();

	public SceneArea(String detailMessage) {
		// Fourteen slots; in this layout longitude comes before latitude.
		detailParts = Image.split(detailMessage, 14);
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

	// 等级文字，如 "5A"；无等级时为 ""
	public String getStarText() {
		// Null, empty and "0" give ""; for example "5" gives "5A".
		if (star == null || star.length() == 0 || star.equals("0")) {
			return "";
		}
		return star + "A";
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

	public String getIntroduce() {
		return detailParts[1];
	}

	public String getOpenTime() {
		return detailParts[2];
	}

	public String getTicketInfo() {
		return detailParts[3];
	}

	public String getTelephone() {
		return detailParts[4];
	}

	public String getTraffic() {
		return detailParts[5];
	}

	public String getRoute() {
		return detailParts[6];
	}

	public String getNotice() {
		return detailParts[7];
	}

	public double getLongitude() {
		// Slot 8 is longitude and slot 9 is latitude; either reads 0 when missing or not a number.
		return toDouble(detailParts[8]);
	}

	public double getLatitude() {
		return toDouble(detailParts[9]);
	}

	// 逗号分隔的推荐月份
	public String getRecommendSeason() {
		// Kept as raw text; nothing here parses the months.
		return detailParts[10];
	}

	public String getAddress() {
		return detailParts[11];
	}

	// 在手绘地图图片上的位置（像素）
	public int getPixelX() {
		// The cast truncates toward zero: "120.7" gives 120, and an empty field gives 0.
		return (int) toDouble(detailParts[12]);
	}

	public int getPixelY() {
		return (int) toDouble(detailParts[13]);
	}

	/**
	 * Any parse failure, including the "" that split stores for absent fields, becomes 0 instead
	 * of throwing.
	 */
	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public ArrayList<Type> getTypes() {
		return types;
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

	public ArrayList<Voice> getVoices() {
		return voices;
	}

	public void setVoices(ArrayList<Voice> voices) {
		this.voices = voices;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}
}
