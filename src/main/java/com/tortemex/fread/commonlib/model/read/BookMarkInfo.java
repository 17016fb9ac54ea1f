package com.tortemex.fread.commonlib.model.read;

/**
 * Mirrors a books database row; _id and bookId carry the stored row identity.
 */
public class BookMarkInfo {
	private int _id ;//books数据库：_id
	private String bookId; //books数据库：bookID
	/**
	 * Starts as "" rather than null, but the setter stores null as given.
	 */
	private String chapterID = "";  //所属章节underid
	private String chapterName = "";	//所属章节chaptername
	private int chapterNum;  //所属章节的chapterNo
	/**
	 * Byte offset within the whole book, not within the chapter.
	 */
	private int offset;  //所标记的字节书中偏移量byteoffset
	private String firstLine="";	//章节首行
	private String time="";	//标记时间
	private String bookPath;
	/**
	 * @return _id
	 */
	public int get_id() {
		return _id;
	}
	/**
	 * @param _id 要设置的 _id
	 */
	public void set_id(int _id) {
		this._id = _id;
	}
	/**
	 * @return bookId
	 */
	public String getBookId() {
		return bookId;
	}
	/**
	 * @param bookId 要设置的 bookId
	 */
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	/**
	 * @return chapterID
	 */
	public String getChapterID() {
		return chapterID;
	}
	/**
	 * @param chapterID 要设置的 chapterID
	 */
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}
	/**
	 * @return chapterName
	 */
	public String getChapterName() {
		return chapterName;
	}
	/**
	 * @param chapterName 要设置的 chapterName
	 */
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	/**
	 * @return chapterNum
	 */
	public int getChapterNum() {
		return chapterNum;
	}
	/**
	 * @param chapterNum 要设置的 chapterNum
	 */
	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}
	/**
	 * @return offset
	 */
	public int getOffset() {
		return offset;
	}
	/**
	 * @param offset 要设置的 offset
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	/**
	 * @return firstLine
	 */
	public String getFirstLine() {
		return firstLine;
	}
	/**
	 * @param firstLine 要设置的 firstLine
	 */
	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}
	/**
	 * @return time
	 */
	public String getTime() {
		return time;
	}
	/**
	 * @param time 要设置的 time
	 */
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @return bookPath
	 */
	public String getBookPath() {
		return bookPath;
	}
	/**
	 * @param bookPath 要设置的 bookPath
	 */
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	

	
}
