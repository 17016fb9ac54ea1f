/*
 * Feeds ResultObserver.onNext three values and records each callback as a string. An HttpResult
 * with code 100 goes to onSuccess with its data. Another code goes to onFailure with that code and
 * msg. A value that is not an HttpResult goes to onFailure with code -1.
 */
package com.tortemex.http.request;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.tortemex.http.model.HttpResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ResultObserverTest {

    @Test
    public void onlyCode100IsASuccess() {
        final List<String> got = new ArrayList<>();
        ResultObserver<Object> observer = new ResultObserver<Object>() {
            @Override
            public void onSuccess(Object result) {
                got.add("ok " + ((HttpResult) result).getData());
            }

            @Override
            public void onFailure(String code, String msg) {
                got.add(code + " " + msg);
            }
        };
        observer.onNext(new Gson().fromJson("{\"code\":100,\"msg\":\"\",\"data\":\"books\"}", HttpResult.class));
        observer.onNext(new Gson().fromJson("{\"code\":152,\"msg\":\"please log in\"}", HttpResult.class));
        // A plain String is not an HttpResult, so the observer reports -1 with its fixed message
        // instead of failing on the cast.
        observer.onNext("not an envelope");
        assertEquals("[ok books, 152 please log in, -1 未知错误]", got.toString());
    }
}
