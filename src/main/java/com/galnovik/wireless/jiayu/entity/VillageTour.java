/*
 * Record for a village-tour point: name, introduction, address, coordinates, telephone and images,
 * plus a type value that can only be set here.
 */
package com.galnovik.wireless.jiayu.entity;

import java.util.ArrayList;

/**
 * 乡村游点（民俗、集散中心、便利设施）
 */
public class VillageTour {
	private String id;
	private String name;
	private String introduce;
	private String address;
	/**
	 * Coordinates are plain strings, kept as supplied with no parsing.
	 */
	private String longitude;
	private String latitude;
	private String type;
	private String telephone;
	/**
	 * Starts as an empty list; setImages stores the given list itself, and this class has no
	 * getter for it.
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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
