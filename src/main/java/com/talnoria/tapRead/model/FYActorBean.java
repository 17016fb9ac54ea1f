/*
 * Serializable record of one actor: an id, a name, an avatar string and a role string. The role is
 * not checked; the constants NARRATOR, LEAD and MINOR hold "0", "1" and "2" for comparing against
 * it.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

public class FYActorBean implements Serializable {

    public final static String NARRATOR = "0";
    public final static String LEAD = "1";
    public final static String MINOR = "2";

	private String aid;
	private String actor;
	private String avatar;
	/**
	 * Plain String with no default; it stays null until setRole is called.
	 */
	private String role;

	public String getActor() {
		return actor;
	}
	public String getAid() {
		return aid;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getRole() {
		return role;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setRole(String role) {
		this.role = role;
	}
}
