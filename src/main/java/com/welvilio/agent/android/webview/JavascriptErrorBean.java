/*
 * Holds one JavaScript error report in fields set once by the constructor, which neither checks
 * nor parses anything. For that reason the line and column stay strings, and the script sends -1
 * for either when the page has none.
 */
package com.welvilio.agent.android.webview;

public final class JavascriptErrorBean {

	public String message;
	public String url;
	/**
	 * lineNumber, columnNumber and href are private with no accessor, so within this class only
	 * toString reads them.
	 */
	private String lineNumber;
	private String columnNumber;
	public String errorObj;
	private String href;
	public long crashStartTimeUs;
	public String exceptionName;
	public String errUserAgent;
	public String stackTrace;

	/**
	 * Argument order must follow the Java side of welvilioJsBridge.javascriptError; s is a
	 * JavaScript Date.valueOf() in milliseconds, so multiplying by 1000 gives microseconds.
	 */
	public JavascriptErrorBean(String msg, String u, String l, String c, String oe, String name, String h, long s, String agent, String stack) {
		this.message = msg;
        this.url = u;
        this.lineNumber = l;
        this.columnNumber = c;
        this.errorObj = oe;
        this.href = h;
        this.crashStartTimeUs = s * 1000;
        this.exceptionName = name;
        this.errUserAgent = agent;
        this.stackTrace = stack;
	}

	@Override
	public final String toString() {
		return "javascriptErrorBean{errUserAgent='"+ errUserAgent +"', message='" + message + '\''+", url='" + url + '\'' + ", lineNumber='" + lineNumber + '\''
						+ ", columnNumber='" + columnNumber + '\''
						+ ", errorObj='" + errorObj + '\''
						+ ", href='" + href + '\''
						+ ", crashStartTimeUs=" + crashStartTimeUs
						+ ", exceptionName='" + exceptionName + '\'' + '}';
	}
}
