/*
 * Carries one socket event record: its type, the socket value s, process and thread ids, local and
 * remote address and port as ints, the captured bytes, an error code, start and end times each
 * split into two long fields, and a background flag. As in DnsEventData, background is the only
 * field with a setter.
 */
package com.welvilio.net.format;

/**
 * A socket event (connect, send, receive, close, error) that the native hook captured (filled in by
 * the native library).
 */
public final class SocketEventData {
    private int type;
    private int s;
    private int pid;
    private int tid;
    private int localIP;
    private int localPort;
    private int remoteIP;
    private int remotePort;
    private byte[] content;
    private int errCode;
    private long start_sec;
    private long start_usec;
    private long end_sec;
    private long end_usec;
    private boolean background;

    public int getType() { return type; }
    public int getS() { return s; }
    public int getPid() { return pid; }
    public int getTid() { return tid; }
    public int getLocalIP() { return localIP; }
    public int getLocalPort() { return localPort; }
    public int getRemoteIP() { return remoteIP; }
    public int getRemotePort() { return remotePort; }
    /**
     * Returns the array itself, not a copy, so a caller that changes its bytes changes this
     * event's content.
     */
    public byte[] getContent() { return content; }
    public int getErrCode() { return errCode; }
    public long getStart_sec() { return start_sec; }
    public long getStart_usec() { return start_usec; }
    public long getEnd_sec() { return end_sec; }
    public long getEnd_usec() { return end_usec; }
    public boolean isBackground() { return background; }
    public void setBackground(boolean background) { this.background = background; }
}
