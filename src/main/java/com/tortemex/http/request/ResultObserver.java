/*
 * Checks each value for an HttpResult envelope. A non-null HttpResult with code 100 goes to
 * onSuccess, and anything else goes to onFailure with the code as a string. It keeps the
 * Disposable from onSubscribe and disposes it on completion, and it reports errors as code -1 with
 * the throwable's message.
 */
package com.tortemex.http.request;

import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.model.HttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for HttpResult envelopes in which code 100 means success.
 */
public abstract class ResultObserver<T> implements Observer<T> {

    private Disposable disposable;

    public abstract void onSuccess(T result);

    public abstract void onFailure(String code, String msg);

    @Override
    public void onComplete() {
        SystemLineUtils.countValue("onComplete...");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure("-1", e.getMessage());
    }

    @Override
    public void onNext(T t) {
        String code = "-1";
        String msg = "未知错误";
        // A null value or one that is not an HttpResult fails with code -1; an HttpResult with
        // code 200, for example, reports onFailure with "200".
        boolean hasError = t == null || !(t instanceof HttpResult);
        if (hasError) {

            onFailure(code, msg);

            return;
        }

        HttpResult httpResult = (HttpResult) t;
        if (httpResult.getCode() != 100) {
            final String errorCode = String.valueOf(httpResult.getCode());
            final String errorMsg = httpResult.getMsg();

            onFailure(errorCode, errorMsg);


            return;
        }

        onSuccess(t);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        SystemLineUtils.countValue("onSubscribe...");
    }
}
