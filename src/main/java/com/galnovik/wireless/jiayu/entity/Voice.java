/*
 * Holds one voice-guide record: the constructor splits the detail message into at most two parts
 * with Image.split, and getVoiceAddress returns the second part.
 */
package com.galnovik.wireless.jiayu.entity;

import java.io.Serializable;

/**
 * 语音讲解，detail_message：Name, Url
 */
public class Voice implements Serializable {
	private String id;
	private String[] detailParts;

	public Voice(String id, String detailMessage) {
		this.id = id;
		detailParts = Image.split(detailMessage, 2);
	}

	public String getVoiceAddress() {
		return detailParts[1];
	}
}
