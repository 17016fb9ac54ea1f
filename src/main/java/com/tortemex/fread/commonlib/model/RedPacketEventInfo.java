/*
 * Mutable holder of an isOpen flag and a long readtime; a new instance starts at false and 0 until
 * the setters are called.
 */
package com.tortemex.fread.commonlib.model;

public class RedPacketEventInfo {



    private boolean isOpen;
    private long readtime;


    public long getReadtime() {
        return readtime;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setReadtime(long readtime) {
        this.readtime = readtime;
    }

}
