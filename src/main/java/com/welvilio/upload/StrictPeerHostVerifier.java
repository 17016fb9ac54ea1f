/*
 * Hostname check for HTTPS connections: verify logs the session's peer host when there is one,
 * refuses a null host or one containing the fixed marker, and otherwise returns the platform
 * default verifier's answer for the same hostname and session.
 */
package com.welvilio.upload;

import com.welvilio.agent.log.LogRegistry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Rejects a session whose peer host is null or contains the fixed marker. Any other session is
 * passed to the platform's default hostname verifier.
 */
final class StrictPeerHostVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // getPeerHost() 获得连接对方的域名
        String peerHost = session.getPeerHost();
        if (peerHost != null) {
            LogRegistry.getLogger().info("peerHost : " + peerHost);
        }
        if (peerHost == null || peerHost.contains("317844B0CDB0A832")) {
            return false;
        } else {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
