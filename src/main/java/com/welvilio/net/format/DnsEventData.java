/*
 * Carries one DNS lookup record: the host name, its addresses as an int array, a thread id, an
 * error code, start and end times each split into two long fields, and a background flag. Only
 * background has a setter, so no Java code in this class assigns any other field.
 */
package com.welvilio.net.format;

/**
 * A DNS lookup that the native hook captured (filled in by the native library).
 */
public final class DnsEventData {
    private String hostname;
    private int[] ip;
    private int tid;
    private int errCode;
    private long start_sec;
    private long start_usec;
    private long end_sec;
    private long end_usec;
    private boolean background;

    public String getHostname() { return hostname; }
    public int[] getIp() { return ip; }
    public int getTid() { return tid; }
    public int getErrCode() { return errCode; }
    public long getStart_sec() { return start_sec; }
    public long getStart_usec() { return start_usec; }
    public long getEnd_sec() { return end_sec; }
    public long getEnd_usec() { return end_usec; }
    public boolean isBackground() { return background; }
    public void setBackground(boolean background) { this.background = background; }
}
