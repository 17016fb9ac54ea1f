/*
 * Channel item with id, title, url, a String isDefault and a selection flag, passed between
 * Android components as a Parcelable.
 */
package com.tortemex.fread.commonlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelEntity implements Parcelable {

    private String id;
    private String title;
    private String url;
    private String isDefault;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ChannelEntity() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing either order alone
     * puts values into the wrong fields.
     */
    protected ChannelEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        isDefault = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(isDefault);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    /**
     * Returning 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract looks up this static CREATOR to rebuild single objects and arrays
     * from a Parcel.
     */
    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };
}
