/*
 * Event that carries a purchase type, a play position and the chapter bean being played. All three
 * are set once in the constructor and are only read afterward.
 */
package com.tortemex.audiobooklib.audio.model;

public class BuySuccessEvent {

    private int type;
    private int playPosition;
    private BookDirectoryBean playingBean;

    public BuySuccessEvent(int type, int playPosition, BookDirectoryBean playingBean) {
        this.type = type;
        this.playPosition = playPosition;
        this.playingBean = playingBean;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public BookDirectoryBean getPlayingBean() {
        return playingBean;
    }

    public int getType() {
        return type;
    }
}
