/*
 * Wraps four HTTP entry points (Retrofit enqueue, OkHttp 2 newCall, OkHttp 3 newCall and
 * OkUrlFactory open) with the same sequence. Each passes the URL string to
 * MetaDispatchThread.addUrl, then announces a labelled start through startMetaMethodByUri or
 * startMetaMethodByUrl, performs the real library call, and then calls startMetaMethod with the
 * same label. The matching label is what pairs the two notifications. The class keeps no state of
 * its own.
 */
package com.welvilio.agent.android.instrumentation;

import com.welvilio.agent.core.MetaDispatchThread;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;

public class OkHttpInstrumentation {
	
	public static void enqueue(Call call, Callback callback) {
		String url;
		url = call.request().url().toString();
		MetaDispatchThread.getInstance();
		MetaDispatchThread.addUrl(url);
		// A failure in the pre-call notification is swallowed so the request still goes out; the
		// URL lookups above sit outside the try, so a null request or URL throws before any
		// dispatch.
		try {
			MetaDispatchThread.startMetaMethodByUri(null, "retrofit2/enqueue",call.request().url().uri());
		}catch (Exception e){
		}
		
		// If the real call throws, the closing startMetaMethod is skipped.
		call.enqueue(callback);
		MetaDispatchThread.startMetaMethod(null, "retrofit2/enqueue");
	}
	
	public static com.squareup.okhttp.Call newCall(OkHttpClient client, Request request) {
		String url;
		url = request.url().toString();
		MetaDispatchThread.getInstance();
		MetaDispatchThread.addUrl(url);
		try {
			MetaDispatchThread.startMetaMethodByUrl(null, "okhttp/newCall",request.url());
		}catch (Exception e){
		}
		com.squareup.okhttp.Call call=client.newCall(request);
		MetaDispatchThread.startMetaMethod(null, "okhttp/newCall");
		return call;
	}
	
	public static okhttp3.Call newCall3(okhttp3.OkHttpClient client, okhttp3.Request request) {
		String url;
		url = request.url().toString();
		MetaDispatchThread.getInstance();
		MetaDispatchThread.addUrl(url);
		try {
			MetaDispatchThread.startMetaMethodByUri(null, "okhttp3/newCall",request.url().uri());
		}catch (Exception e){
		}
		
		okhttp3.Call call=client.newCall(request);
		MetaDispatchThread.startMetaMethod(null, "okhttp3/newCall");
		return call;
	}
	public static HttpURLConnection open(OkUrlFactory factory, URL url) {
		MetaDispatchThread.getInstance();
		MetaDispatchThread.addUrl(url.toString());
		try {
			MetaDispatchThread.startMetaMethodByUrl(null, "okhttp-urlconnection/open",url);
		}catch (Exception e){
		}
		
		HttpURLConnection connection = factory.open(url);
		MetaDispatchThread.startMetaMethod(null, "okhttp-urlconnection/open");
		return connection;
	}
}
