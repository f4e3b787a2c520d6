/*
 * One step of a route: an id, a time-bucket text, content text and a list of VirturalPoi entries.
 */
package com.galnovik.wireless.jiayu.entity;

import java.util.ArrayList;

/**
 * 线路节点
 */
public class LineItem {
	private String id;
	private String time_bucket;
	private String content;
	/**
	 * Starts empty, so getVirturalPois never returns null unless a null list is passed to the
	 * setter.
	 */
	private ArrayList<VirturalPoi> virturalPois = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime_bucket() {
		return time_bucket;
	}

	public void setTime_bucket(String time_bucket) {
		this.time_bucket = time_bucket;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<VirturalPoi> getVirturalPois() {
		return virturalPois;
	}

	public void setVirturalPois(ArrayList<VirturalPoi> virturalPois) {
		this.virturalPois = virturalPois;
	}
}
