/*
 * Record for one voice broadcast point: a position, distance and angle values, and the id of its
 * voice clip. The angle can be set but not read here.
 */
package com.galnovik.wireless.jiayu.entity;

/**
 * 语音播报点
 */
public class BroadcastSpot {
	private String id;
	/**
	 * Held as float, which keeps about seven significant digits, so degree coordinates keep
	 * roughly metre-level precision.
	 */
	private float lat;
	private float lon;
	private int distance;// 距离景点的距离
	private int angle;// 播放方向角
	private String voiceId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public String getVoiceId() {
		return voiceId;
	}

	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}
}
