/*
 * Serializable hotel room whose nine descriptive fields come from a separator-joined detail
 * string, with id, price and images set separately.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店房间，detail_message：Name, Area, Floor, Network, BedType, Computer, Breakfast, Details,
 * Disount
 */
public class Room implements Serializable {
	private String id;
	private String price;
	private String[] detailParts;
	private ArrayList<Image> images = new ArrayList<>();

	public Room(String detailMessage) {
		// Nine slots in the class comment's order; missing or "null" fields read as "".
		detailParts = Image.split(detailMessage, 9);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		// Returned as stored and may be null, unlike the detail getters, which never return null.
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return detailParts[0];
	}

	public String getArea() {
		return detailParts[1];
	}

	public String getFloor() {
		return detailParts[2];
	}

	public String getNetwork() {
		return detailParts[3];
	}

	public String getBedType() {
		return detailParts[4];
	}

	public String getComputer() {
		return detailParts[5];
	}

	public String getBreakfast() {
		return detailParts[6];
	}

	public String getDetails() {
		return detailParts[7];
	}

	// 服务器字段名为 "Disount"
	public String getDiscount() {
		return detailParts[8];
	}

	public ArrayList<Image> getImages() {
		// Starts as an empty list, so callers can iterate without a null check until it is
		// replaced.
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
