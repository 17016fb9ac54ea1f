/*
 * Turns the Rx events of one request into three callbacks. A value becomes onSuccess, any error
 * becomes onFailure with a code and a message, and disposal becomes onCancelled on the main
 * thread. The parent RxObserver does its tag bookkeeping first in onNext and onError, and then
 * these overrides dispatch to the subclass.
 */
package com.tortemex.http.callback;

import com.tortemex.fread.framework.utils.DeviceInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.HttpContext;
import com.tortemex.http.cn.R;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.request.RxObserver;
import com.tortemex.http.util.CancelState;

import java.lang.reflect.ParameterizedType;

/**
 * 异步请求回调
 */
public abstract class HttpObserver<T> extends RxObserver<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code, String msg);

    public abstract void onCancelled();

    /**
     * 请求取消时调用,处理取消的逻辑
     */
    @Override
    public void onCancel() {
        onCanceledLogic();
    }

    @Override
    public void onError(Throwable e) {
        SystemLineUtils.defaultCode();
        super.onError(e);
        // An ApiException, as produced by ErrorMapper upstream, carries its own code and message;
        // any other throwable falls back to code 10000 with the no-network text.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onFailure(apiException.getCode(), apiException.getMsg());
        } else {
            onFailure(10000, DeviceInfo.getString(R.string.error_no_network));
        }
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        SystemLineUtils.defaultCode();
        onSuccess(t);
    }

    public Class<T> getDataClass() {
        // Reads the type argument of the direct superclass, e.g. a class declared as extends
        // HttpObserver<Book> yields Book.class; that superclass must be parameterized with a plain
        // class.
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        if (pt != null) {
            return (Class<T>) pt.getActualTypeArguments()[0];
        }
        return null;
    }

    private void onCanceledLogic() {
        SystemLineUtils.parseCode("HttpObserver onCanceledLogic");
        // Off the main thread the callback is posted to the main handler, since dispose may run
        // on any thread.
        if (!CancelState.isMainThread()) {
            HttpContext.AppHandlers.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    SystemLineUtils.parseCode("HttpObserver onCanceledLogic run");
                    onCancelled();
                }
            });
        } else {
            SystemLineUtils.parseCode("HttpObserver onCanceledLogic inCancel");
            onCancelled();
        }
    }
}
