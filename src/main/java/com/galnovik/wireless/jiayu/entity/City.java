/*
 * City record whose name, intro, traffic and coordinate texts come from one separator-joined
 * detail string, parsed once in the constructor.
 */
package com.galnovik.wireless.jiayu.entity;

import java.util.ArrayList;

/**
 * 城市，detail_message：Name, Intro, Traffic, Latitude, Longitude
 */
public class City {
	private String id;
	private String[] detailParts;
	private ArrayList<Image> images = new ArrayList<>();

	public City(String detailMessage) {
		// Always yields five slots, so the index getters below stay in bounds; absent fields read
		// as "".
		detailParts = Image.split(detailMessage, 5);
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
		return detailParts[0];
	}

	public String getIntroduce() {
		return detailParts[1];
	}

	public String getTraffic() {
		return detailParts[2];
	}

	public String getLat() {
		return detailParts[3];
	}

	public String getLon() {
		return detailParts[4];
	}
}
