/*
 * Plain mutable bean. Each getter returns the stored reference as is, so getActors and getStory
 * hand out the very lists that were set, and a caller that edits them edits this chapter. Any
 * field or list never set stays null.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;
import java.util.List;

/**
 * Chapter content: book details plus its actors and an ordered story list. Serializable, with
 * FYActorBean and FYStoryBean, so a chapter passes as an extra with its lists.
 */
public class FYChaptersBean implements Serializable {

        /**
         * Ids and display values are kept as raw strings; none is validated, trimmed or defaulted.
         */
        private String bid, cid, bookname, cover, author, uid, avatar;
        private String category, keyword; 
	/**
	 * Serializing a chapter works only if the runtime List classes are serializable too, such as
	 * ArrayList; the field's declared type does not ensure this.
	 */
	private List<FYActorBean> actors;
	/**
	 * Kept in the order it was supplied; this class never sorts, filters or indexes it.
	 */
	private List<FYStoryBean> story;
	

	public List<FYActorBean> getActors() {
		return actors;
	}
	public String getAuthor() {
		return author;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBid() {
		return bid;
	}
	public String getBookname() {
		return bookname;
	}
	public String getCategory() {
		return category;
	}
	public String getCid() {
		return cid;
	}
	public String getCover() {
		return cover;
	}
	public String getKeyword() {
		return keyword;
	}
	public List<FYStoryBean> getStory() {
		return story;
	}
	public String getUid() {
		return uid;
	}
	public void setActors(List<FYActorBean> actors) {
		this.actors = actors;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setStory(List<FYStoryBean> story) {
		this.story = story;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	

}
