/*
 * Plain serializable holder for an id, an end id and a title, with getters and setters and a
 * public selection flag that starts false.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * Class:
 * 声音集数Bean
 */
public class NumberBean implements Serializable {

	/*结束集数Id*/
	private int endId;
	/**
	 * Nothing here checks id against endId.
	 */
	private int id;

	private String title;

	/*是否选中状态*/
	public boolean isChecked = false;

	public int getEndId() {
		return endId;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setEndId(int endId) {
		this.endId = endId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
