/*
 * Serializable scenic-spot record. Name, intro, coordinates and pixel position come from a
 * six-part detail string, with images and voices held in lists.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景点，detail_message：Name, Introduce, Longitude, Latitude, PixelX, PixelY
 */
public class SceneSpot implements Serializable {
	private String id;
	private int isVillageTour;
	private String[] detailParts;
	private ArrayList<Image> images = new ArrayList<>();
	private ArrayList<Voice> voices = new ArrayList<>();

	public SceneSpot(String detailMessage) {
		// Six slots; index 2 holds longitude and index 3 latitude, which the setters below
		// overwrite.
		detailParts = Image.split(detailMessage, 6);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsVillageTour(int isVillageTour) {
		this.isVillageTour = isVillageTour;
	}

	public String getName() {
		return detailParts[0];
	}

	public String getIntroduce() {
		return detailParts[1];
	}

	// 用所属景区的坐标覆盖
	public void setLongitude(double longitude) {
		// Writes into the parsed slot as text, so 120.5 is stored as "120.5" and replaces whatever
		// the message held.
		detailParts[2] = String.valueOf(longitude);
	}

	public void setLatitude(double latitude) {
		detailParts[3] = String.valueOf(latitude);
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
}
