/*
 * Sends a batch of analytics events to the collect URL as one JSON-array POST through a single
 * Volley request queue, and reports the result to a listener. create builds the one shared
 * instance on its first call and keeps that call's context and listener. Later calls return the
 * same instance and ignore their arguments. A static isLoading flag is set when loading starts and
 * cleared in either Volley callback, so callers can skip a new push while one is still pending.
 */
package com.tortemex.analytics;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.tortemex.analytics.bean.EventDto;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONArray;

/**
 * 请求模块的具体实现,调用方为{@link FyPushTask#pushEvent()}
 *
 */
class FyNetHelper {

    private static FyNetHelper instance = null;
    private RequestQueue queue;
    /**
     * Static and set only in the constructor, so it stays the listener passed to the first create
     * call.
     */
    private static OnNetResponseListener responseListener;
    /**
     * Becomes true when loadData starts and goes back to false only in the response or error
     * callback.
     */
    private static boolean isLoading;

    /**
     * 构造器私有,单例模式
     *
     */
    private FyNetHelper(Context context, OnNetResponseListener l) {
        responseListener = l;
        queue = Volley.newRequestQueue(context);
    }

    public static FyNetHelper create(Context context, OnNetResponseListener l) {

        // Double-checked locking: the outer null test skips the lock once the instance exists, and
        // the inner test keeps two threads that both saw null from building two queues.
        if (instance == null) {
            synchronized (FyNetHelper.class) {
                if (instance == null) {
                    instance = new FyNetHelper(context, l);
                }
            }
        }
        return instance;
    }

    public static boolean getIsLoading() {
        return isLoading;
    }

    /**
     * 加载数据,向远端发送数据
     *
     * @param _data 发送的数据
     */
    public void loadData(List<EventDto> _data) {
        isLoading = true;

        // HTML escaping is turned off so that characters such as < > & = stay literal in the
        // request body and are not turned into unicode escapes.
        Gson gson2 = new GsonBuilder().disableHtmlEscaping().create();
        FyLogger.logWrite("request","jsonArray list:"+_data.toString());
        // The list is serialized with Gson and parsed back into an org.json JSONArray, the body
        // type that JsonArrayRequest takes; the reply must also be a JSON array for onResponse to
        // run.
        String jsonArray = gson2.toJson(_data);
        try {
            // 1 = POST
            JsonArrayRequest jsonRequest = new JsonArrayRequest(1,
                    FyConstant.COLLECT_URL, new JSONArray(jsonArray),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray array) {


                            FyLogger.logWrite("FyEvent-->", array instanceof JSONArray ? JSONArrayInstrumentation.toString((JSONArray) array) : array.toString());
                            // The listener runs before isLoading is cleared, so code in the
                            // callback still sees the push as in progress.
                            responseListener.onPushSuccess();
                            isLoading = false;

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    FyLogger.logWrite("FyEvent-->", "error");

                    responseListener.onPushFailed();
                    isLoading = false;

                }

            });
            queue.add(jsonRequest);
        } catch (Exception e) {
        }


    }

    /**
     * Every id, unknown ones included, reaches the same loadData call, so the id does not change
     * the request.
     */
    public void sendEvent(String id,List<EventDto> _data) {
        switch (id) {
            case "active":
                loadData(_data);
                break;
            case "expose":
                loadData(_data);
                break;
            case "event":
                loadData(_data);
                break;
            default:
                loadData(_data);
                break;
        }
    }
}
