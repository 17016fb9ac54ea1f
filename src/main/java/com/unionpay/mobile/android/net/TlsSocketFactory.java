/*
 * Socket factory for the Apache HTTP client that makes TLS sockets from one SSLContext, built on
 * first use with a CertTrustManager deciding which server certificates are accepted. Both
 * createSocket variants delegate to that context's socket factory, and connectSocket binds,
 * connects and sets the read timeout from HttpParams.
 */
package com.unionpay.mobile.android.net;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, org.apache.http.conn.scheme.d {
	private Context context;
	private SSLContext sslContext = null;

	public TlsSocketFactory(Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * Builds the context only on the first call and reuses it afterwards.
	 */
	private SSLContext getSslContext() throws IOException {
		if (this.sslContext == null)
			this.sslContext = createSslContext(this.context);
		return this.sslContext;
	}

	private static SSLContext createSslContext(Context paramContext)
			throws IOException {
		try {
			SSLContext localSSLContext = SSLContext.getInstance("TLS");
			localSSLContext.init(null,
					new TrustManager[] { new CertTrustManager(paramContext) },
					null);
			return localSSLContext;
		} catch (Exception localException) {
			// Any failure from getInstance or init is rethrown as an IOException carrying only the
			// original message.
			throw new IOException(localException.getMessage());
		}
	}

	public Socket createSocket(Socket paramSocket, String paramString,
			int paramInt, boolean paramBoolean) throws IOException,
			UnknownHostException {
		return getSslContext().getSocketFactory().createSocket(paramSocket,
				paramString, paramInt, paramBoolean);
	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	public Socket connectSocket(Socket paramSocket, String paramString,
			int paramInt1, InetAddress paramInetAddress, int paramInt2,
			HttpParams paramHttpParams) throws IOException,
			UnknownHostException, ConnectTimeoutException {
		// With no socket supplied, an unconnected TLS socket is made through createSocket().
		Socket localSocket = (paramSocket != null) ? paramSocket : createSocket();
		// Binds locally only when a local address is given or the port is positive; a negative
		// port becomes 0 so the system picks one, e.g. an address with port -1 binds to port 0.
		if ((paramInetAddress != null) || (paramInt2 > 0))
			localSocket.bind(new InetSocketAddress(paramInetAddress,
					(paramInt2 < 0) ? 0 : paramInt2));
		// The connect timeout comes from the HttpParams connection timeout; the read timeout is
		// applied only after the connection succeeds.
		localSocket.connect(new InetSocketAddress(paramString, paramInt1),
				HttpConnectionParams.getConnectionTimeout(paramHttpParams));
		localSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(paramHttpParams));
		return localSocket;
	}

	/**
	 * Reports every socket as secure, whatever socket is passed in.
	 */
	public boolean isSecure(Socket paramSocket) throws IllegalArgumentException {
		return true;
	}

	/**
	 * Any two instances of exactly this class are equal whatever their Context, and hashCode
	 * returns the same class-based value to match.
	 */
	public boolean equals(Object paramObject) {
		return ((paramObject != null) && (paramObject.getClass().equals(
				TlsSocketFactory.class)));
	}

	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}
}
