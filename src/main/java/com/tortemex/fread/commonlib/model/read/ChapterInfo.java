/*
 * Describes one chapter of a book: its id, name, number, size, the offset of the chapter in the
 * book, a reading offset inside the chapter, and a URL. setBookID and setChapterId turn null into
 * "", while the other setters store values as given. Copies come from the copy constructor, which
 * leaves bookId empty, or from cloneChapterinfo, a shallow Object.clone that keeps every field.
 */
package com.tortemex.fread.commonlib.model.read;

public class ChapterInfo implements Cloneable {

	private String bookId = "";        //书ID
	private String chapterId = "";// 章节ID
	private String chapterName = "";
	private int chapterNum = 1;
	private int chapterSize = 0;
	private int bookOffset = 0;//书中的偏移
	private int chapterOffset = 0;//章中的偏移
	private String	chapterUrl = "";

	public ChapterInfo() {
	}

	// 复制章节信息（不含书ID）
	public ChapterInfo(ChapterInfo chapterInfo) {

		// The argument must not be null, since its getters are called directly; bookId stays ""
		// until setBookID is called on the copy.
		this.chapterId = chapterInfo.getChapterId();
		this.chapterName = chapterInfo.getChapterName();
		this.chapterNum = chapterInfo.getChapterNum();
		this.chapterSize = chapterInfo.getSize();
		this.bookOffset = chapterInfo.getBookOffset();
		this.chapterOffset = chapterInfo.getChapterOffset();
		chapterUrl = chapterInfo.getChapterUrl();

	}

	/**
	 * Only id, name and number are set; size, both offsets and bookId keep their defaults of 0 or
	 * "".
	 */
	public ChapterInfo(String underid, String chapterName, int chapterNo) {
		this.chapterId = underid;
		this.chapterName = chapterName;
		this.chapterNum = chapterNo;
	}

	/**
	 * Shallow copy through Object.clone that keeps bookId too; returns null if cloning throws.
	 */
	public ChapterInfo cloneChapterinfo() {
		ChapterInfo dest = null;
		try {
			dest = (ChapterInfo) this.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}

	public String getBookID() {
		return this.bookId;
	}

	public void setBookID(final String bookId) {
		// Null is stored as "", so getBookID never returns null.
		this.bookId = (bookId == null ? "" : bookId);
	}

	public int getBookOffset() {
		return bookOffset;
	}

	public void setBookOffset(int bookOffset) {
		this.bookOffset = bookOffset;
	}

	public int getChapterOffset() {
		return chapterOffset;
	}

	public void setChapterOffset(int chapterOffset) {
		this.chapterOffset = chapterOffset;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(final String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(final int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public int getSize() {
		return chapterSize;
	}

	public void setSize(final int chapterSize) {
		this.chapterSize = chapterSize;
	}

	/**
	 * The key depends only on the chapter number: chapter 12 gives "12_". Chapters with the same
	 * number in different books get the same key.
	 */
	public String getKey() {
		return chapterNum + "_";
	}

	public String getChapterUrl() {
		return chapterUrl;
	}

	public void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		// Null is stored as "", which keeps getChapterId non-null after this setter.
		this.chapterId = chapterId == null ? "" : chapterId;
	}
}
