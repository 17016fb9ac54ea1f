/*
 * Models one hot-spot item with ids, comment count, link, author, text and image URLs, plus item
 * and layout type ints, and can turn a Gson JsonArray into a list of such items. Parsing uses Gson
 * reflection on the fields, so JSON keys must match field names such as bookId, not accessor names
 * such as getBookID.
 */
package com.tortemex.fread.bookstore.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

public class HotSpotInfo {

    
    public static final int TypeBook = 0x01;
    public static final int TypeComic = 0x02;
    
    /**
     * When Gson fills an instance and a key is missing, commentNum, itemType and layoutType stay 0
     * and the String and list fields stay null.
     */
    private String id;
    private String bookId;
    private int    commentNum;
    private String url;
    private String author;
    private String content;
    private ArrayList<String> imgs;

    
    private int itemType;
    private int layoutType;
    
    
    private ArrayList<HotSpotInfo> parseHotSpotInfoJArray(JsonArray jArray){
    	
    	ArrayList<HotSpotInfo> hotList = new ArrayList<HotSpotInfo>();
    	Gson gson = new Gson();
    	// Each element is deserialized on its own into a new HotSpotInfo, in array order; an empty
    	// array yields an empty list, and an element that is JSON null adds a null entry.
    	for(JsonElement jElmt : jArray){
    		HotSpotInfo hotModel = gson.fromJson(jElmt, HotSpotInfo.class);
    		hotList.add(hotModel);
    	}
    	
    	return hotList;
    }


    public String getAuthor() {
        return author;
    }

    public String getBookID() {
        return bookId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookID(String bookId) {
        this.bookId = bookId;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
}
