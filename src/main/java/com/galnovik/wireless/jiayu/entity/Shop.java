package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商铺，detail_message：Name, Address, Telephone, BusinessHours, Intro, Details, Latitude,
 * Longitude, Star
 */
public class Shop implements Serializable {
	private String id;
	private String famous;
	private String consumption;
	private String[] m;
	private ArrayList<Image> images = new ArrayList<>();
	private ArrayList<Coupon> coupons = new ArrayList<>();

	public Shop(String detailMessage) {
		m = Image.split(detailMessage, 9);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFamous(String famous) {
		this.famous = famous;
	}

	public String getConsumption() {
		return consumption;
	}

	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}

	public String getName() {
		return m[0];
	}

	public String getAddress() {
		return m[1];
	}

	public String getTelephone() {
		return m[2];
	}

	public String getBusinessHours() {
		return m[3];
	}

	public String getDetails() {
		return m[5];
	}

	public String getLat() {
		return m[6];
	}

	public String getLon() {
		return m[7];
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
