/*
 * Rx map step that turns the JsonElement body into the value passed to onNext. With a callback, it
 * serializes the tree back to a JSON string and lets the callback parse it. Without one, it emits
 * that string itself, which StringObserver then parses.
 */
package com.tortemex.http.mapper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.HttpObserver;
import com.tortemex.http.callback.JsonObserver;

import io.reactivex.functions.Function;

public class ResponseMapper implements Function {


    private HttpObserver callback;

    public ResponseMapper(HttpObserver callback) {
        this.callback = callback;
    }

    public ResponseMapper() {

    }

    /**
     * 请求成功后，回调带异步解析。
     *
     * @param result
     * @throws Exception
     */
    public Object parseResponse(JsonElement result) throws Exception {
        SystemLineUtils.countValue("HttpResponse:" + result.toString());
        Gson gson = new Gson();
        String results = gson.toJson(result);
        Object bean = null;
        if (callback != null) {
            SystemLineUtils.compareValues("AsyHttpCallback", "apply");
            SystemLineUtils.parseCode("httpCallback is not null");
            // The callback is cast to JsonObserver, so any callback given here must be one; an
            // exception from parseJson fails the stream and reaches ErrorMapper.
            bean = ((JsonObserver) callback).parseJson(results);
            // RxJava does not allow null from map, so a null parse result is replaced by a plain
            // Object.
            if (bean == null) {
                bean = new Object();
            }
        } else {
            SystemLineUtils.parseCode("httpCallback is null");
            bean = results;
            SystemLineUtils.parseCode("return else result:" + bean);
        }

        return bean;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return parseResponse((JsonElement) o);

    }
}
