/*
 * Static, process-wide buffer for WebviewResultCollector. elementsData holds the raw '@'/'####'
 * string still to be parsed, and elements holds beans built from it until submitResult uses and
 * clears both.
 */
package com.welvilio.agent.android.webview;

import com.welvilio.agent.android.obj.data.WebviewElementsBean;

import java.util.concurrent.CopyOnWriteArrayList;

public final class WebviewElementsStore {

	//webview 资源加载数据暂时储存 （webview 加载完成后会添加进来）
	public static CopyOnWriteArrayList elements = new CopyOnWriteArrayList();

	public static String elementsData = ""; // 接收web 端收集到的 资源加载结果

	/**
	 * Returns the live shared list, not a copy, so submitResult's clear() empties it for every
	 * holder.
	 */
	public static CopyOnWriteArrayList getElements() {
		return elements;
	}

	public static void addElement(JavascriptStreamBean streamBean) {
		WebviewElementsBean wd = new WebviewElementsBean();
		wd.setSt(streamBean.startTimeUs);
		wd.setEt(streamBean.endTimeUs);
		wd.setRu(streamBean.url);
		wd.setMt(streamBean.type);

		elements.add(wd);
	}

	public static void setElementsData(String data) {
		elementsData = data;
	}
	public static String getElementsData() {
		return elementsData;
	}
}
