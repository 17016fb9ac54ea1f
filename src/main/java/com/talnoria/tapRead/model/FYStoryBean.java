/*
 * Serializable story entry with an id, a type string to compare with the TXT, URL, VOICE and IMAGE
 * constants, an actor string and text.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

public class FYStoryBean implements Serializable {
	public final static String TXT = "txt";// 文本
	public final static String URL = "url";// 颜文字或图片
	public final static String VOICE = "voice";// 语音
	public final static String IMAGE = "image";// 故事图片

	private String sid, type, actor, text;

	public String getActor() {
		return actor;
	}

	/**
	 * Named getId and setId, but they read and write the field sid.
	 */
	public String getId() {
		return sid;
	}

	/**
	 * Never returns null: text that was never set reads as "", so callers can measure or display
	 * it without a null check.
	 */
	public String getText() {
		return text == null ? "" : text;
	}

	public String getType() {
		return type;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setId(String sid) {
		this.sid = sid;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}
}
