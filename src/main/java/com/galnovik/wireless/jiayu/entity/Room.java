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

	public void setPrice(String price) {
		this.price = price;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
