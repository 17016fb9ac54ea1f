/*
 * Holds one resource-timing record split out by WebviewResultCollector, with its page-relative
 * millisecond start and end scaled to microseconds.
 */
package com.welvilio.agent.android.webview;

public final class JavascriptStreamBean {

	public String url;
	
	public String type;
	private String duration;

	public long startTimeUs;
	public long endTimeUs;

	public JavascriptStreamBean(String u, String t, String d, long s, long e) {
		this.url=u;
		// A null t throws NullPointerException here; the collector catches it and skips that
		// record.
		this.type=t.toLowerCase();
		this.duration=d;

		this.startTimeUs=s * 1000;
		this.endTimeUs=e * 1000;
	}

	@Override
	public final String toString() {
		return "javascriptStreamBean{url='"+ url +"', type='" + type +'\'' + ", duration='" + duration + '\'' + ", startTime=" + startTimeUs
						+ ", endTime=" + endTimeUs
						+ '}';
	}
    
}
