/*
 * Carries one page-load report from the logView arguments, converting every millisecond value to
 * microseconds at construction. WebviewResultCollector.submitResult then copies its public fields
 * into a WebviewResultBean.
 */
package com.welvilio.agent.android.webview;

public final class LogViewBean {
	public long startTimeUs;
	public long endTimeUs;
	public String requestUrl;
	/**
	 * Phase durations stay int after scaling, so a 1234 ms phase becomes 1234000. A phase of
	 * 2147484 ms or more exceeds Integer.MAX_VALUE once multiplied by 1000 and wraps around.
	 */
	public int firstPaintTimeUs;
	public int unloadTimeUs;
	public int redirectTimeUs;
	public int cacheTimeUs;
	public int dnsTimeUs;
	public int connectTimeUs;
	public int requestTimeUs;
	public int responseTimeUs;
	public int domLoadTimeUs;
	public int browserRenderTimeUs;

	/**
	 * Private with no accessor, and submitResult does not copy it, so the agent string only
	 * appears in toString.
	 */
	private String userAgent;

	// webview标志符
	public String webviewName;

    public int reasonable;

	public LogViewBean(long startTime, long endTime, String path, int firstPaintTime, int unloadTime, int redirectTime, int cacheTime, int dnsTime, int connectTime,
			int requestTime, int responseTime, int domLoadTime, int browserRenderTime,String agent, String name, int distance) {

		// startTime and endTime are absolute timing marks in milliseconds, so they are held as
		// long, which has room for that size of value times 1000.
		this.startTimeUs=startTime * 1000;
		this.endTimeUs=endTime * 1000;
		this.requestUrl=path;
		this.firstPaintTimeUs=firstPaintTime * 1000;
		this.unloadTimeUs=unloadTime * 1000;
		this.redirectTimeUs=redirectTime * 1000;
		this.cacheTimeUs=cacheTime * 1000;
		this.dnsTimeUs=dnsTime * 1000;

		this.connectTimeUs=connectTime * 1000;
		this.requestTimeUs=requestTime * 1000;
		this.responseTimeUs=responseTime * 1000;
        this.domLoadTimeUs=domLoadTime * 1000;
        this.browserRenderTimeUs=browserRenderTime * 1000;
        this.userAgent=agent;
        this.webviewName=name;
        // distance 参数不使用，固定为 0
        this.reasonable=0;
	}

	@Override
	public final String toString() {
		return "LogViewBean [startTimeUs=" + startTimeUs + ", endTimeUs="
				+ endTimeUs + ", requestUrl=" + requestUrl
				+ ", firstPaintTimeUs=" + firstPaintTimeUs + ", unloadTimeUs="
				+ unloadTimeUs + ", redirectTimeUs=" + redirectTimeUs
				+ ", cacheTimeUs=" + cacheTimeUs + ", dnsTimeUs=" + dnsTimeUs
				+ ", connectTimeUs=" + connectTimeUs + ", requestTimeUs="
				+ requestTimeUs + ", responseTimeUs=" + responseTimeUs
				+ ", domLoadTimeUs=" + domLoadTimeUs
				+ ", browserRenderTimeUs=" + browserRenderTimeUs
				+ ", userAgent=" + userAgent + ", webviewName=" + webviewName
				+ ", mResonableInt=" + reasonable + "]";
	}
}
