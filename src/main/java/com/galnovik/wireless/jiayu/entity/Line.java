package com.galnovik.wireless.jiayu.entity;

/**
 * 旅游线路
 */
public class Line {
	private String id;
	private String name;
	private String intro;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
