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
	private String[] m;
	private ArrayList<Image> images = new ArrayList<>();

	public Room(String detailMessage) {
		m = Image.split(detailMessage, 9);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return m[0];
	}

	public String getArea() {
		return m[1];
	}

	public String getFloor() {
		return m[2];
	}

	public String getNetwork() {
		return m[3];
	}

	public String getBedType() {
		return m[4];
	}

	public String getComputer() {
		return m[5];
	}

	public String getBreakfast() {
		return m[6];
	}

	public String getDetails() {
		return m[7];
	}

	// 服务器字段名为 "Disount"
	public String getDiscount() {
		return m[8];
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
