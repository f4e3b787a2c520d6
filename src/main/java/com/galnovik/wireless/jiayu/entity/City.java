package com.galnovik.wireless.jiayu.entity;

import java.util.ArrayList;

/**
 * 城市，detail_message：Name, Intro, Traffic, Latitude, Longitude
 */
public class City {
	private String id;
	private String[] m;
	private ArrayList<Image> images = new ArrayList<>();

	public City(String detailMessage) {
		m = Image.split(detailMessage, 5);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public String getName() {
		return m[0];
	}

	public String getIntroduce() {
		return m[1];
	}

	public String getTraffic() {
		return m[2];
	}

	public String getLat() {
		return m[3];
	}

	public String getLon() {
		return m[4];
	}
}
