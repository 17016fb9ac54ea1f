/*
 * Carries a visitor's credentials, several URLs, visitorSign, sid, a channel list and a
 * recommended-book list, and passes them between Android components as a Parcelable. A Parcel
 * stores values without names, so writeToParcel and the Parcel constructor must handle the twelve
 * fields in one shared order: username, userpwd, searchUrl, freePageUrl, comicUrl, visitorSign,
 * channelList, sid, newbieUrl, gameSwitch, gameUrl, bookList. The framework uses CREATOR to
 * rebuild instances.
 */
package com.tortemex.fread.commonlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VisitorEntity implements Parcelable {

    private String username ;
    private String userpwd ;
    /**
     * Only searchUrl, freePageUrl and comicUrl start as ""; the other fields are null after the
     * no-arg constructor.
     */
    private String searchUrl = "" ;
    private String freePageUrl = "" ;
    private String comicUrl = "" ;
    private String visitorSign ;
    private List<ChannelEntity> channelList ;
    private String sid ;
    private String newbieUrl ;
    private List<RecommendBookInfo> bookList;
    private String gameSwitch;
    private String gameUrl;

    public VisitorEntity() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or moving a
     * read without the matching write shifts every later value into the wrong field. Field
     * defaults do not apply here, so a searchUrl written as null comes back null, not "".
     */
    protected VisitorEntity(Parcel in) {
        username = in.readString();
        userpwd = in.readString();
        searchUrl = in.readString();
        freePageUrl = in.readString();
        comicUrl = in.readString();
        visitorSign = in.readString();
        // A list written as null by writeTypedList comes back null here, not empty.
        channelList = in.createTypedArrayList(ChannelEntity.CREATOR);
        sid = in.readString();
        newbieUrl = in.readString();
        gameSwitch = in.readString();
        gameUrl = in.readString();
        // bookList is read last to match writeToParcel, even though it is declared before
        // gameSwitch.
        bookList = in.createTypedArrayList(RecommendBookInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<RecommendBookInfo> getBookList() {
        return bookList;
    }

    public List<ChannelEntity> getChannelList() {
        return channelList;
    }

    public String getComicUrl() {
        return comicUrl;
    }

    public String getFreePageUrl() {
        return freePageUrl;
    }

    public String getGameSwitch() {
        return gameSwitch;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getNewbieUrl() {
        return newbieUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getSid() {
        return sid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public String getVisitorSign() {
        return visitorSign;
    }

    public void setBookList(List<RecommendBookInfo> bookList) {
        this.bookList = bookList;
    }

    public void setChannelList(List<ChannelEntity> channelList) {
        this.channelList = channelList;
    }

    public void setComicUrl(String comicUrl) {
        this.comicUrl = comicUrl;
    }

    public void setFreePageUrl(String freePageUrl) {
        this.freePageUrl = freePageUrl;
    }

    public void setGameSwitch(String gameSwitch) {
        this.gameSwitch = gameSwitch;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setNewbieUrl(String newbieUrl) {
        this.newbieUrl = newbieUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public void setVisitorSign(String visitorSign) {
        this.visitorSign = visitorSign;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(userpwd);
        dest.writeString(searchUrl);
        dest.writeString(freePageUrl);
        dest.writeString(comicUrl);
        dest.writeString(visitorSign);
        // Each element is written by its own writeToParcel, which must stay in step with
        // ChannelEntity.CREATOR on the read side.
        dest.writeTypedList(channelList);
        dest.writeString(sid);
        dest.writeString(newbieUrl);
        dest.writeString(gameSwitch);
        dest.writeString(gameUrl);
        dest.writeTypedList(bookList);
    }

    public static final Creator<VisitorEntity> CREATOR = new Creator<VisitorEntity>() {
        @Override
        public VisitorEntity createFromParcel(Parcel in) {
            return new VisitorEntity(in);
        }

        @Override
        public VisitorEntity[] newArray(int size) {
            return new VisitorEntity[size];
        }
    };
}
