/*
 * Groups one book's name and id with a list of chapter entries, a total count held as an int, and
 * start and end indexes held as strings.
 */
package com.tortemex.fread.commonlib.model.read;

import java.io.Serializable;
import java.util.List;

public class BookDirectoryList implements Serializable{
	
	private String bookName;
	private String bookId;
	private int total;
	private String startIndex;
	private String endIndex;
	private List<BookDirectoryInfo> list;

	
	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getEndIndex() {
		return endIndex;
	}

	public List<BookDirectoryInfo> getList() {
		return list;
	}

	public String getStartIndex() {
		return startIndex;
	}

	public int getTotal() {
		return total;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getList. Serializing this object also needs a Serializable list implementation.
	 */
	public void setList(List<BookDirectoryInfo> list) {
		this.list = list;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	
	
}
