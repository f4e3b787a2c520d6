/*
 * Record for a picking site. Name, address, price range, telephone, time remark and images can be
 * read, while details, coordinates and traffic can only be set here.
 */
package com.galnovik.wireless.jiayu.entity;

import java.util.ArrayList;

/**
 * 采摘点
 */
public class PickInfo {
	private String id;
	private String name;
	private String address;
	private String details;
	/**
	 * Coordinates are kept as strings exactly as supplied, with no parsing or range check.
	 */
	private String latitude;
	private String longitude;
	private String priceRange;
	private String telephone;
	private String traffic;
	private String timeRemark;
	/**
	 * Defaults to an empty list, so getImages is never null until setImages replaces it; the
	 * setter stores the given list itself, not a copy.
	 */
	private ArrayList<Image> images = new ArrayList<>();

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getTimeRemark() {
		return timeRemark;
	}

	public void setTimeRemark(String timeRemark) {
		this.timeRemark = timeRemark;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
