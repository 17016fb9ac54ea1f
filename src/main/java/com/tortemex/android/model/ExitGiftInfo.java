/*
 * Carries the exit-gift offer through getters and setters without validation: an icon URL, a
 * title, text content, a picture URL and two scroll counts.
 */
package com.tortemex.android.model;

/**
 * 退出福利info
 */

public class ExitGiftInfo {

    private String giftIconUrl;
    private String gifTitle;
    private String gitContent;
    private String newPicUrl;
    /**
     * Both counts are plain ints that stay 0 when never set; the getters return the stored value
     * unchanged.
     */
    private int giftScrolls;
    private int newScrolls;

    public String getGifTitle() {
        return gifTitle;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public int getGiftScrolls() {
        return giftScrolls;
    }

    public String getGitContent() {
        return gitContent;
    }

    public String getNewPicUrl() {
        return newPicUrl;
    }

    public int getNewScrolls() {
        return newScrolls;
    }

    public void setGifTitle(String gifTitle) {
        this.gifTitle = gifTitle;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public void setGiftScrolls(int giftScrolls) {
        this.giftScrolls = giftScrolls;
    }

    public void setGitContent(String gitContent) {
        this.gitContent = gitContent;
    }

    public void setNewPicUrl(String newPicUrl) {
        this.newPicUrl = newPicUrl;
    }

    public void setNewScrolls(int newScrolls) {
        this.newScrolls = newScrolls;
    }
}
