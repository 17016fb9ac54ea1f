/*
 * Subclass of SessionApiRequest whose constructor sets the inherited codeKey, msgKey and dataKey
 * to "code", "message" and "data" and successCode to 200; it stays abstract, so concrete requests
 * extend it.
 */
package com.talnoria.tapRead.base;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.SessionApiRequest;

public abstract class BaseApiCallback extends SessionApiRequest {

    /**
     *  构造函数
     */
    public BaseApiCallback(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // These run after super(), so they replace any values the parent constructor assigned.
        codeKey = "code";
        msgKey = "message";
        dataKey = "data";
        successCode = 200;
    }

}
