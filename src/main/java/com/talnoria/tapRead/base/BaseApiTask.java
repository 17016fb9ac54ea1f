/*
 * Same setup as BaseApiCallback, but on ApiRequest: the constructor sets codeKey, msgKey, dataKey
 * to "code", "message", "data" and successCode to 200.
 */
package com.talnoria.tapRead.base;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;

public abstract class BaseApiTask extends ApiRequest {

    /**
     *  构造函数
     */
    public BaseApiTask(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        codeKey = "code";
        msgKey = "message";
        dataKey = "data";
        successCode = 200;
    }

}
