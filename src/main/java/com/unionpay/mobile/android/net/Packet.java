/*
 * Plain holder for a request's type code, name, optional headers and body bytes; the
 * single-argument constructor gives type 1 with no body and no headers, leaving data for setData.
 */
package com.unionpay.mobile.android.net;

import java.util.HashMap;

public final class Packet {
	private int type = 0;
	private String name = null;
	private HashMap<String, String> headers = null;
	private byte[] data = null;

	public Packet(int paramInt1, String paramString, byte[] paramArrayOfByte) {
		this.type = paramInt1;
		this.name = paramString;
		this.headers = null;
		this.data = paramArrayOfByte;
	}

	public Packet(String paramString) {
		this.type = 1;
		this.name = paramString;
		this.headers = null;
		this.data = null;
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * A null argument keeps any existing data; otherwise the string is encoded with the platform
	 * default charset.
	 */
	public final void setData(String paramString) {
		if (paramString == null) {
			return;
		}
		this.data = paramString.getBytes();
	}

	public final void setHeaders(HashMap<String, String> paramHashMap) {
		this.headers = paramHashMap;
	}

	public final String getName() {
		return this.name;
	}

	public final HashMap<String, String> getHeaders() {
		return this.headers;
	}

	/**
	 * Returns the stored array itself, so caller changes show up in the packet.
	 */
	public final byte[] getData() {
		return this.data;
	}
}
