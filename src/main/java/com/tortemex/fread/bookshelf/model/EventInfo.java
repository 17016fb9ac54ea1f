/*
 * Holds one event record read from a JSONObject: an id, a name, a description, picture and link
 * URLs, and start and end times. The JSON constructor fills every field except picPath, which only
 * setPicPath sets. The no-arg constructor leaves every field at its default.
 */
package com.tortemex.fread.bookshelf.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo {
    private String eventId;
    private String eventName;
    private String eventDesc;
    private String picUrl;
    /**
     * Never read from JSON, so it stays null until setPicPath is called.
     */
    private String picPath;
    private String linkUrl;
    private String nativeUrl;
    private long startTime;
    private long endTime;

    public EventInfo(){

    }

    /**
     * A null object leaves every field at its default: null strings and zero times. Missing keys
     * give empty strings and 0 through optString and optLong, so these reads never raise the
     * declared JSONException.
     */
    public EventInfo(JSONObject object) throws JSONException{
        if(null!=object) {
            eventId = object.optString("eventId");
            eventName = object.optString("eventName");
            eventDesc=object.optString("eventDesc");
            picUrl = object.optString("picUrl");
            linkUrl = object.optString("linkUrl");
            nativeUrl = object.optString("nativeUrl");
            startTime = object.optLong("startTime");
            endTime = object.optLong("endTime");
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
