/*
 * Records requested URLs with their host, resolved address, port and a time scaled to
 * microseconds. trackUri and trackUrl append entries. matchByUrl and matchByHost each take at most
 * one unconsumed, earlier matching entry, mark it consumed, remove it and return its URI, and fall
 * back to their lookup key when nothing matches. evictExpired drops stale entries from the front,
 * and getInstance returns the shared cache held by NetUrlCacheHolder.
 */
package com.welvilio.url;

import android.os.SystemClock;

import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 缓存已请求的URL，供按URL或地址查找
 */
public final class NetUrlCache {
    /**
     * 日志
     */
    private static Logger log = LogRegistry.getLogger();

    /**
     * 共享列表
     */
    private CopyOnWriteArrayList<NetUrlEntry> entries = new CopyOnWriteArrayList<NetUrlEntry>();

    public static NetUrlCache getInstance() {
        return NetUrlCacheHolder.INSTANCE;
    }

    /**
     * 添加Entry
     */
    private synchronized void addEntry(NetUrlEntry entry) {
        log.info("add NetUrl:" + entry);
        entries.add(entry);
    }

    /**
     * 通过URL来查找
     *
     * @param url        url
     * @param timestamp  时间戳
     * @return 返回跟踪路径
     */
    public final String matchByUrl(String url, long timestamp) {
        // Matches url against each entry's host, not its URI, and only against entries recorded
        // strictly before timestamp; when nothing matches, the url itself is returned.
        String trackedUri = url;
        for (NetUrlEntry entry : entries) {
            if (entry.isConsumed() || timestamp <= entry.getTimestamp() || !url.equals(entry.getHost())) {
                continue;
            }
            entry.markConsumed(true);
            trackedUri = entry.getUri();
            // Removing while iterating works because CopyOnWriteArrayList iterates over a
            // snapshot.
            entries.remove(entry);
            break;
        }
        return trackedUri;
    }

    /**
     * 通过HOST查找
     *
     * @param host          原始host
     * @param remoteAddress 远端地址
     * @param port          连接端口
     * @param timestamp     时间戳
     * @return 返回跟踪路径
     */
    public final String matchByHost(String host, String remoteAddress, int port, long timestamp) {
        // This is the result when nothing matches; for example, host "a" and port 80 give "a:80".
        String trackedUri = host + ":" + port;
        for (NetUrlEntry entry : entries) {
            if (entry.isConsumed()) {
                continue;
            }
            long diff = timestamp - entry.getTimestamp();
            // The entry must be earlier by less than 30,000,000 units, which is 30 seconds at
            // trackUri's scale, and must match both the resolved address and the port.
            if (diff > 0 && diff < 30000000 && remoteAddress.equals(entry.getHostAddress()) && port == entry.getPort()) {
                entry.markConsumed(true);
                trackedUri = entry.getUri();
                entries.remove(entry);
                break;
            }
        }
        return trackedUri;
    }

    /**
     * 记录URI，返回其字符串
     */
    public final String trackUri(URI uri) {
        long activeTime = AgentConfig.getInstance().getLastActiveUptime();
        long nowTime = (SystemClock.uptimeMillis() - activeTime);
        String urlString = "";
        int port = -1;
        String remoteHost = "";
        String remoteAddress = "";
        try {
            urlString = uri.toString();
            remoteHost = uri.getHost();
            port = uri.getPort();
            // With no explicit port, https gets 443 and any other scheme gets 80; a null scheme
            // throws, which is caught, and the port stays -1.
            if (port == -1) {
                String protocol = uri.getScheme();
                port = protocol.equals("https") ? 443 : 80;
            }

            // The name lookup may block, and any failure leaves remoteAddress empty, yet the entry
            // is still added.
            InetAddress address = InetAddress.getByName(remoteHost);
            remoteAddress = address.getHostAddress();
        } catch (Exception e) {
        }

        // The time is milliseconds since the last active uptime times 1000, the scale both match
        // methods compare against.
        NetUrlEntry entry = new NetUrlEntry(remoteHost, remoteAddress, port, urlString, nowTime * 1000);
        addEntry(entry);
        return entry.getUri();
    }

    /**
     * 记录URL，失败时返回空串
     */
    public final String trackUrl(URL url) {
        try {
            // A URL that cannot be converted to a URI returns "" and records nothing.
            return trackUri(url.toURI());
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 删除过期的Entry
     */
    public final synchronized void evictExpired() {
        try {
            long activeTime = AgentConfig.getInstance().getLastActiveUptime();
            long nowTime = (SystemClock.uptimeMillis() - activeTime) * 1000;
            // Removes entries older than 120,000,000 units (120 seconds) from the front and stops
            // at the first younger entry, so stale entries behind it remain.
            for (NetUrlEntry entry : entries) {
                long duration = nowTime - entry.getTimestamp();
                if (duration > 120000000) {
                    entries.remove(entry);
                } else {
                    break;
                }
            }
        } catch (Exception ex) {
            //ignore
        }
    }
}
