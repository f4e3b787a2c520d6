/*
 * Serializable shop record. Nine ordered fields from a separator-joined detail string feed its
 * name, contact, hours, details and coordinate getters, while id, famous flag, consumption and the
 * lists are set separately.
 */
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
	private String[] detailParts;
	private ArrayList<Image> images = new ArrayList<>();
	private ArrayList<Coupon> coupons = new ArrayList<>();

	public Shop(String detailMessage) {
		// Nine slots, so every getter index stays in bounds; absent fields read as "".
		detailParts = Image.split(detailMessage, 9);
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
		return detailParts[0];
	}

	public String getAddress() {
		return detailParts[1];
	}

	public String getTelephone() {
		return detailParts[2];
	}

	public String getBusinessHours() {
		return detailParts[3];
	}

	public String getDetails() {
		// Index 5 is Details; Intro at index 4 sits before it.
		return detailParts[5];
	}

	public String getLat() {
		// Here latitude is slot 6 and longitude slot 7, the reverse of the scenic-area order, and
		// both stay strings.
		return detailParts[6];
	}

	public String getLon() {
		return detailParts[7];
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
