/*
 * Treats the success value as a raw string. onSuccess hands it to parse, and only a result from a
 * parse that did not throw is passed on to deliver. Parse errors and request errors both end in
 * onFailed, and disposal ends in handleCancel.
 */
package com.tortemex.http.callback;

import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.cn.R;
import com.tortemex.http.exception.ApiException;

/**
 * 异步请求回调
 */
public abstract class StringObserver<T> extends HttpObserver<T> {


    public abstract void onFailed(int code, String msg);

    public abstract void handleCancel();

    public abstract T parse(String response) throws Exception;

    public abstract void deliver(T response);

    /**
     * Set by each parseBody call and read right after it in onSuccess; it is true only when the
     * latest parse returned normally.
     */
    private boolean succeeded = true;

    @Override
    public void onCancelled() {

        SystemLineUtils.parseCode("HttpObserver inCancel");
        handleCancel();
    }

    @Override
    public void onSuccess(T v) {
        SystemLineUtils.defaultCode();
        T response = parseBody((String) v);
        if (succeeded) {
            deliver(response);
        }

    }

    public T parseBody(String response) {
        Object data = null;
        try {
            data = parse(response);
            succeeded = true;
        } catch (Exception e) {
            succeeded = false;
            // An ApiException thrown by parse keeps its code and message; anything else becomes
            // code 10002 with the parser-error text.
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                onFailed(apiException.getCode(), apiException.getMsg());
            } else {
                onFailed(10002, FrameworkApp.app.getString(R.string.error_parser));
            }
        }
        return (T) data;

    }
    @Override
    public void onFailure(int code, String msg) {
        onFailed(code, msg);
    }


}
