/*
 * Handles the messages MetaDispatchThread posts, running on that thread's Looper because the
 * handler is created inside its run(). Code 0 turns web view page timings into a LogViewBean for
 * WebviewResultCollector or discards them; 1 builds a JavaScript error record, keeps the first one
 * in AgentGlobals and triggers an upload; 2 adds an interaction log to
 * MetaDispatchThread.pendingLogs under listLock; 3 passes a user exception to the owner's
 * reportCrash; 4 tracks a URL. Branches 1 to 4 swallow any Throwable, so a bad message in those
 * branches does not end the loop.
 */
package com.welvilio.agent.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.InteractionMonitor;
import com.welvilio.agent.android.harvest.crash.UserException;
import com.welvilio.agent.android.obj.data.WebviewCrashBean;
import com.welvilio.agent.android.util.AgentGlobals;
import com.welvilio.agent.android.webview.JavascriptErrorBean;
import com.welvilio.agent.android.webview.JsErrorMeta;
import com.welvilio.agent.android.webview.LogViewBean;
import com.welvilio.agent.android.webview.WebViewPageMeta;
import com.welvilio.agent.android.webview.WebviewElementsStore;
import com.welvilio.agent.android.webview.WebviewResultCollector;
import com.welvilio.url.NetUrlCache;

import java.net.URL;
import java.util.regex.Pattern;

final class MetaDispatchHandler extends Handler {
	private MetaDispatchThread owner;
	static final int TYPE_TRACK_URL = 4;

	MetaDispatchHandler(MetaDispatchThread owner) {
		super();
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				WebViewPageMeta webview = msg.getData().getParcelable("MetaWebViewPage");

				long visitEnd = webview.getVisitEnd();
				long visitStart = webview.getVisitStart();

				// Each timing is clamped by parseLoadTime: -1 when unparseable, otherwise 0 to
				// 60000, or 999000 for negatives.
				int dominteractive = MetaDispatchThread.parseLoadTime(webview
						.getDomInteractive());
				int redirect = MetaDispatchThread.parseLoadTime(webview.getRedirect());
				int appcache = MetaDispatchThread.parseLoadTime(webview.getAppCache());
				int dnsTime = MetaDispatchThread.parseLoadTime(webview.getDnsTime());
				int tcpTime = MetaDispatchThread.parseLoadTime(webview.getTcpTime());
				int sslTime = MetaDispatchThread.parseLoadTime(webview.getSslTime());
				int ttfbTime = MetaDispatchThread.parseLoadTime(webview.getTtfbTime());
				int contentTime = MetaDispatchThread.parseLoadTime(webview
						.getContentTime());
				int domFinished = MetaDispatchThread.parseLoadTime(webview
						.getDomFinished());
				int domContentLoaded = MetaDispatchThread
						.parseLoadTime(webview.getDomContentLoaded());
				// A page without a start time is dropped, and the collected web view elements are
				// cleared with it.
				if(visitStart == 0){
					 WebviewElementsStore.elementsData = "";
					 WebviewElementsStore.elements.clear();
					 break;
				}
				// With no end time, the load event end stands in, or the current time if that is
				// also 0; domContentLoaded is then recomputed from navigation start to that end.
				if(visitEnd == 0){
					if (webview.getLoadEventEnd() == 0) {
						visitEnd = System.currentTimeMillis();
					} else {
						visitEnd = webview.getLoadEventEnd();
					}
					domContentLoaded = MetaDispatchThread.parseLoadTime((int) (visitEnd
							- webview.getNavigationStart()) + "");
				}
				long loadTime = visitEnd - visitStart;
				
				long currentTime = System.currentTimeMillis();
				
				// shift the wall-clock start onto the agent's uptime scale
				long atMillis = SystemClock.uptimeMillis()-AgentConfig.getInstance().getLastActiveUptime();
				// Example: uptime 50000 and last active uptime 20000 give 30000; a page that
				// started 4000 ms before now lands at 26000, and a 3000 ms load then ends at
				// 29000.
				atMillis -= (currentTime - visitStart);
				
				visitEnd = atMillis+loadTime;
				visitStart = atMillis;
				long qcLoadtime = 0;
				qcLoadtime = visitEnd - visitStart;
				// qcLoadtime equals loadTime; the record is discarded when that is not positive,
				// when dominteractive failed to parse or is 0, or when loadTime does not exceed
				// dominteractive.
				if(qcLoadtime<=0||dominteractive <=0 ||qcLoadtime<=dominteractive){
					MetaDispatchThread.logger.severe("filter loadTime greater than firstPaintTime");
					 WebviewElementsStore.elementsData = "";
					 WebviewElementsStore.elements.clear();
					break;
				}else{
					LogViewBean log = new LogViewBean(visitStart, visitEnd, webview
							.getUrl(), dominteractive, redirect, appcache, dnsTime,
							tcpTime, sslTime, ttfbTime, contentTime, domFinished,
							domContentLoaded, webview.getUserAgent(), webview.getWebViewName(), 0);
					
					WebviewResultCollector.submitResult(log);
				}
				
			break;
			}

		case 1: {
			JsErrorMeta jse = (JsErrorMeta) msg.getData().getParcelable(
					"MetaJSError");
			try {
				String sourceURL = jse.getSourceUrl();
				String lineNumber = jse.getLineNumber();
				String errorObj = jse.getErrorDump();
				long errorTime = jse.getTime();

				// A line number of -1 is recovered from the error dump as the text after its last
				// colon, minus a trailing ')', kept only if it is all digits; for example 'at
				// a.js:42)' yields 42, and anything else gives null.
				if ("-1".equals(lineNumber)) {
					// 从errorObj 提取行号
					if (!errorObj.equals("")) {
						String stacks[] = errorObj.split(":");
						if (stacks != null && stacks.length > 0) {
							lineNumber = stacks[stacks.length - 1];
							if (lineNumber.endsWith(")")) {
								lineNumber = lineNumber.substring(0,
										lineNumber.length() - 1);
							}

							boolean isDigital = Pattern.compile(
									"[0-9]+").matcher(lineNumber)
									.matches();
							if (!isDigital) {// 无法repair ,也无法丢弃
								lineNumber = null;
							}
						} else {
							lineNumber = null;// 可能是发生了某种错误
						}
					} else {
						lineNumber = null;
					}

				}

				// Text before the first colon on the dump's first line, for example 'TypeError'
				// from 'TypeError: x is undefined'.
				String exceptionName = MetaDispatchThread
						.firstLineToken(errorObj);

				JavascriptErrorBean jsu = new JavascriptErrorBean(jse.getMessage(),
						sourceURL, lineNumber, null, errorObj,
						exceptionName, jse.getRequestUrl(), errorTime, jse.getUserAgent(), jse
								.getPageTitle());

				try {
					// Only the first JS error fills the shared crash bean while it is null; later
					// errors leave it unchanged, and each missing field gets placeholder text.
					if (AgentGlobals.webviewCrashBean == null) {
						AgentGlobals.webviewCrashBean = new WebviewCrashBean();
						AgentGlobals.webviewCrashBean.setSt(jsu.crashStartTimeUs);
						AgentGlobals.webviewCrashBean.setRu(jsu.url == null ? "RequestUrl not defined" : jsu.url);
						AgentGlobals.webviewCrashBean.setWn(jse.getWebViewName() == null ? "WebviewName not defined" : jse.getWebViewName());
						AgentGlobals.webviewCrashBean.setEd(jsu.errorObj == null ? "Errordump not defined" : jsu.errorObj);
						AgentGlobals.webviewCrashBean.setEn(jsu.exceptionName == null ? "ExceptionName not defined" : jsu.exceptionName);
						AgentGlobals.webviewCrashBean.setCb(jsu.message == null ? "CausedBy not defined" : jsu.message);
						if(jsu.errUserAgent == null){
							AgentGlobals.webviewCrashBean.setUa("UserAgent not defined");
						}else{
						AgentGlobals.webviewCrashBean.setUa(jsu.errUserAgent);
						}
					}
				} catch (Exception e) {
				}

				// Runs for every JS error, whether or not the crash bean was just filled.
				Welvilio.upload();
			} catch (Throwable e) {
			}

			break;
		}
		case 2:
			try {
				MetaDispatchThread.listLock.lock();
				Bundle data = msg.getData();
				MetaDispatchThread.pendingLogs.add(InteractionMonitor.getInstance().createLog(
						((Long) data.get("time")).longValue()));
			} catch (Throwable e) {
			} finally {
				// lock() sits inside the try, so unlock is guarded in case the lock was never
				// taken.
				try {
					MetaDispatchThread.listLock.unlock();
				} catch (Throwable e) {
				}
			}
			break;
		case 3:
			try {
				UserException ue = (UserException) msg.getData().getParcelable(
						"MetaUserException");
				owner.reportCrash(ue);
			} catch (Throwable e) {
			}
			break;
		case TYPE_TRACK_URL:
			try {
				// Posted by startMetaMethodByUrl from the main thread, so tracking happens here,
				// off the main thread.
				URL url = (URL) msg.obj;
				NetUrlCache.getInstance().trackUrl(url);
			} catch (Throwable e) {
			}

			break;
		default:

		}
	}
}
