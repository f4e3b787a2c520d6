/*
 * Plain travel route record holding an id, a name and an introduction, each with a getter and
 * setter.
 */
package com.galnovik.wireless.jiayu.entity;

/**
 * 旅游线路
 */
public class Line {
	private String id;
	private String name;
	private String intro;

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
