/*
 * Mutable holder of a display string, an int mode and a long time, with getters, setters and a
 * public selection flag that starts false.
 */
package com.tortemex.audiobooklib.audio.model;

public class TimeEntry {

    /**
     * Unlike NumberBean and TabTitleEntry, this class does not implement Serializable.
     */
    private String show;
    private int mode;
    private long time;

    /*是否选中状态*/
    public boolean isChecked = false;

    public int getMode() {
        return mode;
    }

    public String getShow() {
        return show;
    }

    public long getTime() {
        return time;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
