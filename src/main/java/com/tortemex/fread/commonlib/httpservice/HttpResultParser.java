package com.tortemex.fread.commonlib.httpservice;

import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.callback.StringObserver;
import com.tortemex.http.model.HttpResult;
import com.tortemex.http.util.CancelState;

/**
 * Turns a response string into T. Code 100 converts data into getDataClass(), code 211 yields
 * null, and any other code throws ApiException with the server message.
 */
public abstract class HttpResultParser<T> extends StringObserver<T> {

    private HttpResult result;

    @Override
    public T parse(String response) throws ApiException {
        SystemLineUtils.parseCode(CancelState.isMainThread() ? "解析在主线程" : "解析在子线程");
        SystemLineUtils.defaultCode();
        T t = null;
        // Parses the body as HttpResult first. A body that parses to null would throw a
        // NullPointerException at getCode.
        result = GsonUtils.fromJson(response, HttpResult.class);
        SystemLineUtils.isValid(result);
        int code = result.getCode();
        switch (code) {
            case 100:
                // Data is serialised back to JSON and parsed again so it maps onto the concrete
                // data class.
                t = GsonUtils.fromJson(GsonUtils.toJson(result.getData()), getDataClass());
                return t;
            case 211:
                return t;
            default:
                throw new ApiException(code, result.getMsg());
        }
    }

}
