/*
 * Serializable id and name pair for a category; it stays Serializable because the serializable
 * entities keep lists of it.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;

/**
 * 分类
 */
public class Type implements Serializable {
	private String id;
	private String name;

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
}
