/*
 * Hostname check for the config HTTPS connections: it rejects a null peer host or one containing a
 * fixed marker string, accepts when the platform default verifier matches the requested host, and
 * otherwise accepts only if the default verifier matches the configured primary host.
 */
package com.welvilio.upload;

import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.log.LogRegistry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PeerHostVerifier implements HostnameVerifier
{

	@Override
	public final boolean verify(String peer, SSLSession session)
	{
		String peerHost = session.getPeerHost();
		if (peerHost != null)
		{
			LogRegistry.getLogger().info("peerHost : " + peerHost);
		}
		if (peerHost == null || peerHost.contains("317844B0CDB0A832"))
		{
			return false;
		}
		HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		if (defaultVerifier.verify(peer, session))
		{
			return true;
		}
		String primaryHost = AgentConfig.getPrimaryHost();
		return primaryHost != null && defaultVerifier.verify(primaryHost, session);
	}

}
