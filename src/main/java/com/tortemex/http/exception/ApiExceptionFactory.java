/*
 * Converts any throwable from a request chain into an ApiException with a numeric code and a
 * localized message, so observers deal with one error type. HTTP status errors keep their status
 * code, and ServerException keeps its own code and message. Other failures are grouped by kind
 * into fixed codes.
 */
package com.tortemex.http.exception;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.tortemex.fread.framework.utils.DeviceInfo;
import com.tortemex.http.cn.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 生成ApiException
 */
public class ApiExceptionFactory {

    /**
     * 异常转化，返回ApiException
     */
    public static ApiException toApiException(Throwable e) {
        ApiException ex = null;
        String msg;
        // A non-2xx HTTP response, e.g. status 404, becomes code 404 and still shows the
        // no-network text.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, httpException.code());
            msg = DeviceInfo.getString(R.string.error_no_network);
            ex.setMsg(msg);
            return ex;
        }
        if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            ex = new ApiException(resultException, resultException.getCode());
            ex.setMsg(resultException.getMsg());
            return ex;
        }
        // Parse failures map to 10001, connect, handshake or unknown-host failures to 10003,
        // socket timeouts to 10004, and anything else to 10000.
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            ex = new ApiException(e, 10001);
            msg = DeviceInfo.getString(R.string.error_parser);
        } else if (e instanceof ConnectException
                || e instanceof SSLHandshakeException
                || e instanceof UnknownHostException) {
            ex = new ApiException(e, 10003);
            msg = DeviceInfo.getString(R.string.error_network);
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, 10004);
            msg = DeviceInfo.getString(R.string.error_timeout);
        } else {
            // HttpObserver uses the same fallback for errors that are not ApiException, so both
            // report code 10000 with the same text.
            ex = new ApiException(e, 10000);
            msg = DeviceInfo.getString(R.string.error_no_network);
        }
        ex.setMsg(msg);
        return ex;


    }


}
