/*
 * Receives the JSON reply of a model request over HTTP and records its outcome. A transport
 * failure or a non-zero error number in the reply becomes a stored TtsError. A reply whose error
 * number is zero sets the error code to zero.
 */
package com.baidu.tts.model;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.enums.ErrorType;
import com.baidu.tts.enums.ResponseKey;
import com.baidu.tts.error.factory.ErrorFactory;
import com.baidu.tts.loopj.JsonHttpResponseHandler;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 模型请求的异步回调
 */
@Instrumented
public class ModelRequestHandler extends JsonHttpResponseHandler {

    private TtsError error;
    /**
     * Stays -1 until a successful reply carries error number 0, so failures and server errors both
     * leave it at -1.
     */
    private int errorCode = -1;

    public int getErrorCode() {

        return errorCode;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        String response = null;
        if (errorResponse != null) {

            response = errorResponse instanceof JSONObject ? JSONObjectInstrumentation.toString(errorResponse) : errorResponse.toString();
        }

        error = ErrorFactory.getInstance().createError(ErrorType.MODEL_REQUEST_ERROR, statusCode, response, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // optInt yields 0 when the key is absent, so a reply without an error number counts as
        // success.
        int errNo = response.optInt(ResponseKey.ERROR_NUMBER.getKey());
        String errMessage = response.optString(ResponseKey.ERROR_MESSAGE.getKey());
        if (errNo == 0) { // 没错
            this.errorCode = errNo;
        }
        else {
            error = ErrorFactory.getInstance().createError(ErrorType.MODEL_SERVER_ERROR, errNo, errMessage);
        }
    }

}
