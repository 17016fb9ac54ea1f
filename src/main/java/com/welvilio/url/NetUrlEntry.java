package com.welvilio.url;

/**
 * URL的缓存数据
 */
public final class NetUrlEntry {

    /**
     * HOST
     */
    private String host;//原始地址

    /**
     * 远端地址
     */
    private String hostAddress;//转换的IP地址

    /**
     * 远端端口，便于关联网络数据
     */
    private int port;//原始端口

    /**
     * 追踪的URL
     */
    private String uri;//跟踪路径

    /**
     * 是否已经关联，保证每条信息只被关联一次
     */
    private boolean consumed = false;

    /**
     * 时间戳
     */
    private long timestamp;//队列插入时时间戳

    /**
     * 创建
     *
     * @param host    原始host
     * @param ip      转换ip
     * @param port    远端端口
     * @param uri     追踪路径
     * @param currTtm 当前时间
     */
    public NetUrlEntry(String host, String ip, int port, String uri, long currTtm) {
        // currTtm is in µs, as NetUrlCache passes it.
        this.host = host;
        this.hostAddress = ip;
        this.port = port;
        this.uri = uri;
        timestamp = currTtm;
        consumed = false;
    }

    /**
     * 获取host地址，原始地址
     */
    public final String getHost() {
        return host;
    }

    /**
     * 标记为已经消耗，参数不起作用
     */
    public final void markConsumed(boolean consumed) {
        // Always sets true, whatever the argument.
        this.consumed = true;
    }

    /**
     * 远端转换后的地址
     */
    public final String getHostAddress() {
        return hostAddress;
    }

    /**
     * 远端端口
     */
    public final int getPort() {
        return port;
    }

    /**
     * 获取跟踪路径
     */
    public final String getUri() {
        // A null uri is returned as the empty string.
        if (uri == null) {
            return "";
        }
        return uri;
    }

    /**
     * 时间戳
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * 是否已经消耗数据
     */
    public final boolean isConsumed() {
        return consumed;
    }
}
