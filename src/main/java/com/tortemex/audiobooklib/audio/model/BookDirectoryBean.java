/*
 * Holds one chapter entry of an audiobook directory: the server-supplied fields plus playback
 * state (progress, list position, and playing and prepared flags).
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * 目录章节信息
 */

public class BookDirectoryBean implements Serializable {

    //章节序号(默认0)
    private int chapterNum = 0;
    //章节名(默认空)
    private String chapterName = "";
    //章节id(默认空)
    private String chapterId = "";
    // 是否是会员章节
    public int isVipChapter;
    // 是否购买
    public int isPay;
    // 创建时间
    private String createTime;
    // 地址
    private String url;
    // 时长
    private long duration;
    // 进度
    private long progress;
    // 章节在列表中的位置
    private int position = 0;
    // 是否正在播放
    public boolean isPLaying;
    // 是否已准备好
    public boolean isPrepared;
    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or any other number reads as false.
     */
    public boolean getIsVipChapter() {
        return isVipChapter == 1;
    }

    public boolean getIsPay() {
        return isPay == 1;
    }

    /**
     * Stores the flag as 1 or 0, so a value set here always reads back unchanged through getIsPay.
     */
    public void setIsPay(boolean isPay) {
        this.isPay = isPay?1:0;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Uses the same 1/0 encoding as setIsPay. The public int field can still be given other values
     * directly, and getIsVipChapter then treats them as false.
     */
    public void setIsVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter?1:0;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * progress and duration are both longs, and nothing here keeps progress within duration.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Starts at 0 and is set only by callers; DirectoryRequest's parser does not fill it.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
