/*
 * Holds one book's reading state: its identity, current chapter and offsets, pricing and payment
 * flags, download progress and shelf display fields, nearly all exposed through plain getters and
 * setters. An instance comes from the empty constructor, from a JSON response with optional
 * "bookInfo", "chapterInfo" and "payInfo" objects, or from a Parcel filled by writeToParcel. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Two
 * instances count as equal when their bookId strings match, and cloneBookInfo gives a shallow copy
 * through Object.clone.
 */
package com.tortemex.fread.commonlib.model.read;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.framework.FrameworkApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Cloneable so that cloneBookInfo can use Object.clone, which copies fields shallowly:
 * the copy shares the same accountInfo object as the original.
 */
public class BookInfo implements Parcelable, Cloneable {

    /* 类型：书籍、漫画、音频 */
    public static final int TypeBook = 0;
    /**
     * The type field holds one of these three constants and starts as TypeBook; setType stores any
     * int without checking it.
     */
    public static final int TypeComic = 1;
    public static final int TypeAudio = 2;

    /**
     * Defaults to a book until setType, the JSON data or a Parcel sets it; the JSON constructor
     * never sets it.
     */
    protected int type = TypeBook;
    protected   int fileType = 0;       //文件类型
    protected   String bookId = "";        //书籍ID
    protected   String bookName = "";      //书名
    protected   String bookAuthor = "";    //作者名
    protected   String classify = "";      //类别
    protected   int bookTotalSize = 0;  //总字数 byte 单位
    /**
     * Starts at -1 so a count that was never set can be told apart from 0; the JSON constructor
     * writes 0 here when "bookInfo" is present but lacks "chapterTotalNum", because optInt falls
     * back to 0.
     */
    protected   int chapterTotalSize = -1;  //总章节数
    // 封面图片地址
    protected   String bookCoverPageUrl = "";
    // 封面图片地址
    protected   String bookCoverPicUrl = "";
    // 书籍状态
    protected   boolean bookStatus = true;//TODO 未定义 ,作用未知，现在是默认值
    // 书籍 连载/完结
    protected   boolean isSerial = true;
    // 免费/收费
    protected   boolean isFree = false;
    // 是否已经付费
    protected   boolean isPay = false;

    protected   String chapterId = "";        //章节ID
    protected   String chapterName = "";      //书章节名
    /**
     * Starts at 1, but the JSON constructor overwrites it with 0 when "chapterInfo" or "payInfo"
     * is present without a "chapterNum" key.
     */
    protected   int chapterNum = 1;    //章节序号
    protected   int chapterOffset = 0;      //章中偏移量
    protected   int bookOffset = 0;      //书中偏移量
    // 书籍、章节 网络时间
    protected   String time = "";
    //第一行
    protected   String firstLine = "";
    // 创建时间
    protected   long createTime = 0;
    // 本地阅读的章节index
    protected   int readChapterNum = 0;

    // 下载地址
    protected   String bookDownloadUrl = "";
    // 已下载大小
    protected   long bookDownloadSize = 0;
    // 是否随订阅下载
    protected   boolean isSerialDownload = false;
    // 是否下载成功
    protected   boolean isDownloadFinish = false;
    // 下载百分比
    protected   int bookDownloadPercent = 0;
    // 书架相对当前时间
    protected   String diffShelfTime = "";
    // 书籍价格
    protected int bookPrice = 0;
    // 包月书籍价格
    protected  int monthlyBookPrice = 0;
    // 是否购买全书
    protected boolean isBuyBook;
    // 章节链接
    protected  String chapterUrl;
    // 后续章节链接
    protected  String chapterFutrueUrl;
    // 章节价格
    protected  int chapterPrice = 0;
    // 包月章节价格
    protected  int monthlyChapterPrice = 0;
    // 是否首充
    protected  int isFirstRecharge = 0;
    // 是否包月
    protected  int isMonthly = 0;
    // 包月描述
    protected  String monthlyDes;
    // 特殊处理的提示
    protected  String tip;
    // 是否选中
    protected boolean isSelect = false;
    // 是否需要翻到第一行
    protected boolean toRead = false;
    // 是否免费阅读
    protected int freeType;
    /**
     * Set only by setAccountInfo, by the JSON constructor when "payInfo" is present, or from a
     * Parcel; getBalanceStr needs it to be non-null.
     */
    protected AccountInfo accountInfo;
    // 书籍是否打折
    protected boolean isBookSpecialOffer;

    // 推荐内容(banner或head)类别
    private int recommendType;

    public boolean isBookSpecialOffer() {
        return isBookSpecialOffer;
    }

    public void setBookSpecialOffer(boolean bookSpecialOffer) {
        isBookSpecialOffer = bookSpecialOffer;
    }

    public boolean isToRead() {
        return toRead;
    }

    public void setToRead(boolean toRead) {
        this.toRead = toRead;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    protected String bookType;

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The flag is stored as an int, and only the exact value 1 reads as true, so a server value of
     * 2 gives false.
     */
    public boolean getIsFirstRecharge() {
        return isFirstRecharge == 1;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    /**
     * The boolean overload stores 1 or 0, so getIsFirstRecharge returns the same boolean that was
     * set.
     */
    public void setIsFirstRecharge(boolean isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge ? 1 : 0;
    }

    /**
     * Same int-to-boolean rule as getIsFirstRecharge: only 1 means monthly.
     */
    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    /**
     * Stores 1 for true and 0 for false, so the value matches what the int setter would get from
     * the server.
     */
    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly ? 1 : 0;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public void setMonthlyDes(String monthlyDes) {
        this.monthlyDes = monthlyDes;
    }

    public boolean isBuyBook() {
        return isBuyBook;
    }

    public void setBuyBook(boolean buyBook) {
        isBuyBook = buyBook;
    }

    public int getBookPrice() {
        return bookPrice;
    }

    public void setBookPrice(int bookPrice) {
        this.bookPrice = bookPrice;
    }

    public int getMonthlyBookPrice() {
        return monthlyBookPrice;
    }

    public void setMonthlyBookPrice(int monthlyBookPrice) {
        this.monthlyBookPrice = monthlyBookPrice;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public String getChapterFutrueUrl() {
        return chapterFutrueUrl;
    }

    public void setChapterFutrueUrl(String chapterFutrueUrl) {
        this.chapterFutrueUrl = chapterFutrueUrl;
    }

    public int getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(int chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public int getMonthlyChapterPrice() {
        return monthlyChapterPrice;
    }

    public void setMonthlyChapterPrice(int monthlyChapterPrice) {
        this.monthlyChapterPrice = monthlyChapterPrice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getBalanceStr() {

        // Builds an HTML-style string: the balance and the scrolls each sit in a red font tag and
        // are followed by a tab and a unit label read from the application resources. Tabs
        // separate the two parts. FrameworkApp.application and accountInfo must both be set before
        // this is called.
        return "<font color='#F34548'>" + getAccountInfo().getBalance() + "</font>\t" + FrameworkApp.application.getString(R.string.fy_book_coin)
                + "\t\t\t<font color='#F34548'>" + getAccountInfo().getScrolls() + "</font>\t" + FrameworkApp.application.getString(R.string.fy_book_scroll);


    }


    public String getBookId() {
        return bookId;
    }


    public void setBookId(String bookId) {
        this.bookId = bookId;
    }


    public String getBookName() {
        return bookName;
    }


    public void setBookName(String bookName) {
        this.bookName = bookName;
    }


    public String getBookAuthor() {
        return bookAuthor;
    }


    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }


    public String getClassify() {
        return classify;
    }


    public void setClassify(String classify) {
        this.classify = classify;
    }

    public int getBookTotalSize() {
        return bookTotalSize;
    }

    public void setBookTotalSize(int bookTotalSize) {
        this.bookTotalSize = bookTotalSize;
    }

    public String getBookCoverPageUrl() {
        // Only this getter maps null to "", so callers get an empty string even after
        // setBookCoverPageUrl(null) or a Parcel that carried null; the other string getters return
        // the raw field.
        return bookCoverPageUrl == null ? "" : bookCoverPageUrl;
    }


    public void setBookCoverPageUrl(String bookCoverPageUrl) {
        this.bookCoverPageUrl = bookCoverPageUrl;
    }

    public String getBookCoverPicUrl() {
        return bookCoverPicUrl;
    }


    public void setBookCoverPicUrl(String bookCoverPicUrl) {
        this.bookCoverPicUrl = bookCoverPicUrl;
    }

    public boolean isBookStatus() {
        return bookStatus;
    }


    public void setBookStatus(boolean bookStatus) {
        this.bookStatus = bookStatus;
    }


    public boolean isSerial() {
        return isSerial;
    }


    public void setSerial(boolean isSerial) {
        this.isSerial = isSerial;
    }


    public boolean isFree() {
        return isFree;
    }


    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }


    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }


    public int getChapterNum() {
        return chapterNum;
    }


    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }


    public int getChapterOffset() {
        return chapterOffset;
    }


    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public int getBookOffset() {
        return bookOffset;
    }


    public void setBookOffset(int bookOffset) {
        this.bookOffset = bookOffset;
    }


    public int getChapterTotalSize() {
        return chapterTotalSize;
    }


    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }


    public String getTime() {
        return time;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public String getFirstLine() {
        return firstLine;
    }


    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }


    public long getCreateTime() {
        return createTime;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public int getReadChapterNum() {
        return readChapterNum;
    }


    public void setReadChapterNum(int readChapterNum) {
        this.readChapterNum = readChapterNum;
    }


    public String getBookDownloadUrl() {
        return bookDownloadUrl;
    }


    public void setBookDownloadUrl(String bookDownloadUrl) {
        this.bookDownloadUrl = bookDownloadUrl;
    }


    public long getBookDownloadSize() {
        return bookDownloadSize;
    }


    public void setBookDownloadSize(long bookDownloadSize) {
        this.bookDownloadSize = bookDownloadSize;
    }


    public boolean isSerialDownload() {
        return isSerialDownload;
    }


    public void setSerialDownload(boolean isSerialDownload) {
        this.isSerialDownload = isSerialDownload;
    }


    public boolean isDownloadFinish() {
        return isDownloadFinish;
    }


    public void setDownloadFinish(boolean isDownloadFinish) {
        this.isDownloadFinish = isDownloadFinish;
    }

    public int getBookDownloadPercent() {
        return bookDownloadPercent;
    }

    public void setBookDownloadPercent(int bookDownloadPercent) {
        this.bookDownloadPercent = bookDownloadPercent;
    }

    public String getDiffShelfTime() {
        return diffShelfTime;
    }

    public void setDiffShelfTime(String diffShelfTime) {
        this.diffShelfTime = diffShelfTime;
    }

    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }


    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed sequence that the Parcel constructor reads back in the same
        // sequence. Any field added, removed or moved here must be changed at the same place
        // there, or every later value is read into the wrong field. Booleans are written as one
        // byte, 1 or 0.
        dest.writeInt(this.type);
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.bookAuthor);
        dest.writeString(this.classify);
        dest.writeInt(this.bookTotalSize);
        dest.writeInt(this.chapterTotalSize);
        dest.writeString(this.bookCoverPageUrl);
        dest.writeString(this.bookCoverPicUrl);
        dest.writeByte(this.bookStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSerial ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bookPrice);
        dest.writeInt(this.monthlyBookPrice);
        dest.writeByte(this.isBuyBook ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPay ? (byte) 1 : (byte) 0);
        dest.writeString(this.chapterId);
        dest.writeString(this.chapterName);
        dest.writeInt(this.chapterNum);
        dest.writeInt(this.chapterOffset);
        dest.writeInt(this.bookOffset);
        dest.writeString(this.chapterUrl);
        dest.writeString(this.chapterFutrueUrl);
        dest.writeInt(this.chapterPrice);
        dest.writeInt(this.monthlyChapterPrice);
        dest.writeInt(this.isFirstRecharge);
        dest.writeInt(this.isMonthly);
        dest.writeString(this.monthlyDes);
        dest.writeString(this.time);
        dest.writeString(this.firstLine);
        dest.writeString(this.tip);
        dest.writeLong(this.createTime);
        dest.writeInt(this.readChapterNum);
        dest.writeString(this.bookDownloadUrl);
        dest.writeLong(this.bookDownloadSize);
        dest.writeByte(this.isSerialDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownloadFinish ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bookDownloadPercent);
        dest.writeString(this.diffShelfTime);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.toRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeInt(this.freeType);
        dest.writeInt(this.fileType);
        dest.writeByte(this.isBookSpecialOffer ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookType);
        dest.writeInt(this.recommendType);
        // accountInfo goes last through Java serialization, so AccountInfo has to be Serializable
        // for writeSerializable to succeed.
        dest.writeSerializable(this.accountInfo);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them; a byte other than 0 becomes
     * true.
     */
    protected BookInfo(Parcel in) {
        this.type = in.readInt();
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.bookAuthor = in.readString();
        this.classify = in.readString();
        this.bookTotalSize = in.readInt();
        this.chapterTotalSize = in.readInt();
        this.bookCoverPageUrl = in.readString();
        this.bookCoverPicUrl = in.readString();
        this.bookStatus = in.readByte() != 0;
        this.isSerial = in.readByte() != 0;
        this.bookPrice = in.readInt();
        this.monthlyBookPrice = in.readInt();
        this.isBuyBook = in.readByte() != 0;
        this.isPay = in.readByte() != 0;
        this.chapterId = in.readString();
        this.chapterName = in.readString();
        this.chapterNum = in.readInt();
        this.chapterOffset = in.readInt();
        this.bookOffset = in.readInt();
        this.chapterUrl = in.readString();
        this.chapterFutrueUrl = in.readString();
        this.chapterPrice = in.readInt();
        this.monthlyChapterPrice = in.readInt();
        this.isFirstRecharge = in.readInt();
        this.isMonthly = in.readInt();
        this.monthlyDes = in.readString();
        this.time = in.readString();
        this.firstLine = in.readString();
        this.tip = in.readString();
        this.createTime = in.readLong();
        this.readChapterNum = in.readInt();
        this.bookDownloadUrl = in.readString();
        this.bookDownloadSize = in.readLong();
        this.isSerialDownload = in.readByte() != 0;
        this.isDownloadFinish = in.readByte() != 0;
        this.bookDownloadPercent = in.readInt();
        this.diffShelfTime = in.readString();
        this.isSelect = in.readByte() != 0;
        this.toRead = in.readByte() != 0;
        this.isFree = in.readByte() != 0;
        this.freeType = in.readInt();
        this.fileType = in.readInt();
        this.isBookSpecialOffer = in.readByte() != 0;
        this.bookType = in.readString();
        this.recommendType = in.readInt();
        // The cast assumes the serialized object is an AccountInfo, which holds for Parcels
        // written by writeToParcel.
        this.accountInfo = (AccountInfo) in.readSerializable();
    }

    /**
     * Android uses this creator to rebuild BookInfo objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };


    /**
     * Compares only bookId; chapter, price and progress fields are ignored, so two snapshots of
     * one book at different chapters are equal. If this object's bookId is null, the
     * NullPointerException is caught and printed, and the method returns false.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            if (obj instanceof BookInfo) {
                BookInfo BookInfo = (BookInfo) obj;
                if (this.getBookId().equals(BookInfo.getBookId())) {//以书籍ID判断是否相同
                    return true;
                }
            } else {
                // Any object that is not a BookInfo, including null, ends here; a BookInfo whose
                // id differs falls through to the final return false.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Leaves every field at its declared default, for example type = TypeBook, chapterNum = 1 and
     * chapterTotalSize = -1.
     */
    public BookInfo() {

    }

    /**
     * Returns a shallow copy. If clone throws, the exception is printed and the method returns
     * null, so callers should check the result.
     */
    public BookInfo cloneBookInfo() {
        BookInfo dest = null;
        try {
            dest = (BookInfo) this.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }


    /**
     * Fills fields from up to three optional nested objects, handled in order: "bookInfo", then
     * "chapterInfo", then "payInfo". Missing keys fall back to the org.json defaults: "" for
     * optString, 0 for optInt and false for optBoolean. Fields that none of these blocks touch
     * keep their declared defaults.
     */
    public BookInfo(JSONObject json) throws JSONException {

        if (json == null) {
            // A null argument is reported as a JSONException with a localized parse-error message
            // rather than a NullPointerException.
            throw new JSONException(CommonUtils.getString((R.string.error_parser)));
        }

        JSONObject bookInfo = json.optJSONObject("bookInfo");
        if (bookInfo != null) {

            this.bookId = bookInfo.optString("bookId");
            this.bookName = bookInfo.optString("bookName");
            // The server key "bookCoverUrl" fills bookCoverPicUrl; bookCoverPageUrl is not set
            // from JSON.
            this.bookCoverPicUrl = bookInfo.optString("bookCoverUrl");
            this.chapterTotalSize = bookInfo.optInt("chapterTotalNum");
            this.isSerial = bookInfo.optBoolean("isSerial");
            this.isFree = bookInfo.optBoolean("isFree");
            this.freeType = bookInfo.optInt("freeType");
            this.fileType = bookInfo.optInt("fileType");
        }

        JSONObject chapterInfo = json.optJSONObject("chapterInfo");
        if (chapterInfo != null) {

            this.chapterName = chapterInfo.optString("chapterName");
            this.chapterNum = chapterInfo.optInt("chapterNum");
            // The chapter offset comes from the key "elementOffset"; bookOffset is not read from
            // JSON.
            this.chapterOffset = chapterInfo.optInt("elementOffset");
            this.chapterUrl = chapterInfo.optString("chapterUrl");
            this.chapterFutrueUrl = chapterInfo.optString("chapterFutrueUrl");
            this.tip = chapterInfo.optString("tip");
            this.chapterId = chapterInfo.optString("chapterId");
        }
        // Runs last, so its chapterName, chapterNum, chapterId, bookName and bookId overwrite the
        // values set above. For example, if chapterInfo gives chapterNum 5 and payInfo has no
        // "chapterNum", the final chapterNum is 0.
        JSONObject payInfo = json.optJSONObject("payInfo");
        if (payInfo != null) {
            // The presence of "payInfo" alone marks the book as needing payment; no field inside
            // it is checked first.
            this.isPay = true;
            this.chapterName = payInfo.optString("chapterName");
            this.chapterNum = payInfo.optInt("chapterNum");
            this.chapterId = payInfo.optString("chapterId");
            this.chapterPrice = payInfo.optInt("chapterPrice");
            this.monthlyChapterPrice = payInfo.optInt("monthlyChapterPrice");
            this.isFirstRecharge = payInfo.optInt("isFirstRecharge");
            this.isMonthly = payInfo.optInt("isMonthly");
            this.monthlyDes = payInfo.optString("monthlyDes");
            this.bookPrice = payInfo.optInt("bookPrice");
            this.monthlyBookPrice = payInfo.optInt("monthlyBookPrice");
            this.isBuyBook = payInfo.optBoolean("isBuyBook");
            // AccountInfo is built from the same payInfo object, so the balance data comes from
            // that object's own keys.
            this.accountInfo = new AccountInfo(payInfo);
            this.isBookSpecialOffer = payInfo.optBoolean("isBookSpecialOffer");
            this.bookName = payInfo.optString("bookName");
            this.bookId = payInfo.optString("bookId");
        }


    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
