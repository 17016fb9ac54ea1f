/*
 * Recommended-book record with an int bookId, name, an int isSerial, cover URL, chapter total,
 * status and type code, passed between Android components as a Parcelable. Unlike BookUpdateInfo,
 * it keeps the serial flag as a raw int and the id as a number. Every field has a getter and
 * setter, and the only constructor reads from a Parcel.
 */
package com.tortemex.fread.commonlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendBookInfo implements Parcelable {

    private int bookId;
    private String bookName;
    private int isSerial;
    private String bookCoverUrl;
    private int chapterTotalSize;
    private int bookStatus;
    private int type ;//1漫画 2书籍 3有声

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public int getIsSerial() {
        return isSerial;
    }

    public int getType() {
        return type;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }

    public void setIsSerial(int isSerial) {
        this.isSerial = isSerial;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returning 0 means no file descriptors or other special objects are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven fields in a fixed order of types: int, string, int, string, int, int, int;
     * the Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.bookId);
        parcel.writeString(this.bookName);
        parcel.writeInt(this.isSerial);
        parcel.writeString(this.bookCoverUrl);
        parcel.writeInt(this.chapterTotalSize);
        parcel.writeInt(this.bookStatus);
        parcel.writeInt(this.type);
    }

    /**
     * Mirrors writeToParcel field by field; a new field must be added at the same position in both
     * methods, or every later value shifts into the wrong field.
     */
    protected RecommendBookInfo(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.isSerial = in.readInt();
        this.bookCoverUrl = in.readString();
        this.chapterTotalSize = in.readInt();
        this.bookStatus = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Static CREATOR required by Parcelable so Android can rebuild single objects and arrays.
     */
    public static final Creator<RecommendBookInfo> CREATOR = new Creator<RecommendBookInfo>() {
        @Override
        public RecommendBookInfo createFromParcel(Parcel source) {
            return new RecommendBookInfo(source);
        }

        @Override
        public RecommendBookInfo[] newArray(int size) {
            return new RecommendBookInfo[size];
        }
    };
}
