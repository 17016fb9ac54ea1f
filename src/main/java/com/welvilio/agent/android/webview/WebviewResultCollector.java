/*
 * Turns one LogViewBean plus the buffered resource string into a WebviewResultBean and appends it
 * to the static results list. submitResult parses the raw data from WebviewElementsStore into
 * element beans, shifts their page-relative times by the page start, and attaches them. It then
 * resets the store and the duplicate-key list for the next page.
 */
package com.welvilio.agent.android.webview;

import com.welvilio.agent.android.obj.data.WebviewElementsBean;
import com.welvilio.agent.android.obj.data.WebviewResultBean;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebviewResultCollector {
	
	//webview 加载数据暂时储存
	public static CopyOnWriteArrayList results = new CopyOnWriteArrayList();

	// 过滤重复的资源
	private static ArrayList<String> cachedKeys = new ArrayList<String>();

	public static CopyOnWriteArrayList getResults() {
		return results;
	}
	
	public static void submitResult(LogViewBean logViewBean) {
		// 当本次加载所有的数据加载完成后
		WebviewResultBean webResult = new WebviewResultBean();
		webResult.setSt(logViewBean.startTimeUs);
		webResult.setEt(logViewBean.endTimeUs);
		webResult.setWn(logViewBean.webviewName);
		webResult.setFp(logViewBean.firstPaintTimeUs);
		webResult.setUt(logViewBean.unloadTimeUs);
		webResult.setRt(logViewBean.redirectTimeUs);
		webResult.setCt(logViewBean.cacheTimeUs);
		webResult.setDt(logViewBean.dnsTimeUs);
		webResult.setCti(logViewBean.connectTimeUs);
		webResult.setRti(logViewBean.requestTimeUs);
		webResult.setRtim(logViewBean.responseTimeUs);
		webResult.setDti(logViewBean.domLoadTimeUs);
		webResult.setBrt(logViewBean.browserRenderTimeUs);
		webResult.setRu(logViewBean.requestUrl);
		webResult.setRds(logViewBean.reasonable);

		// 先将 资源加载结果 进行转换
		String webviewStreams = WebviewElementsStore.getElementsData();
		// split drops trailing empty strings, so a final '####' adds no record. An empty buffer
		// yields one empty record, which fails the five-field check.
		String[] records = webviewStreams.trim().split("####");
		// add webview element
		for (String rec : records) {
			try {
				rec = rec.trim();
				String[] arr = rec.split("@");

				if (arr.length == 5) {

					//如果没有换算过，这里的值需要乘以1000才是微秒
					double doubleStart = Double.parseDouble(arr[3]);
					// Adding 0.5 before rounding gives 41 for 40.1, 40.6 and also 40.0, since
					// Math.round(40.5) is 41.
					long start = Math.round(doubleStart + 0.5);

					double doubleEnd=Double.parseDouble(arr[4]);
					long end = Math.round(doubleEnd + 0.5);
					JavascriptStreamBean streamBean = new JavascriptStreamBean(arr[0], arr[1], arr[2], start, end);
					// The key joins start, end and name with no separator: 41, 53 and "a.js" give
					// "4153a.js". A repeated record in one buffer is therefore added only once.
					if(!cachedKeys.contains("" + start + end+arr[0])) {
						WebviewElementsStore.addElement(streamBean);
						cachedKeys.add("" + start + end+arr[0]);
					}
				}
			} catch (Throwable t) {

			}

		}
		
		CopyOnWriteArrayList elements = WebviewElementsStore.getElements();
		
		// 当本次的资源加载结果进行合并
		ArrayList<WebviewElementsBean> elelist = new ArrayList<WebviewElementsBean>();
		if (null != elements && elements.size() > 0) {
            for (Object bean : elements) {
                WebviewElementsBean wd = (WebviewElementsBean) bean;

                //起始时间大于结束时间时，结束时间取偏移后的起始时间
                if(wd.getSt()>wd.getEt()) {
                    wd.setSt(wd.getSt()+logViewBean.startTimeUs);
                    wd.setEt(wd.getSt());
                    //否则开始与结束时间都加上页面加载开始时间
                } else {
                    wd.setSt(wd.getSt()+logViewBean.startTimeUs);
                    wd.setEt(wd.getEt()+logViewBean.startTimeUs);
                }
                elelist.add(wd);
            }

		}
		webResult.setWe(elelist.toArray(new WebviewElementsBean[elelist.size()]));

		// 数据使用完之后，清除下次使用的数据
		WebviewElementsStore.getElements().clear();
		cachedKeys.clear();
		WebviewElementsStore.setElementsData("");

		// A report named "WebView@Class" is still parsed and still clears the buffers, but it is
		// not added to results.
		if(!"WebView@Class".equals(webResult.getWn())) {
			results.add(webResult);
		}

	}

}
