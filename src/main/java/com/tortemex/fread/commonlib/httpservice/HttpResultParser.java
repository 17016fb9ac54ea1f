package com.tortemex.fread.commonlib.httpservice;

import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.callback.StringObserver;
import com.tortemex.http.model.HttpResult;
import com.tortemex.http.cn.R;
import com.tortemex.http.util.CancelState;

import java.lang.reflect.ParameterizedType;

import io.reactivex.disposables.Disposable;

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

    /**
     * Callers override onSuccess with the parsed data, so the text is parsed here first: the data
     * of a code 100 (null for 211) goes to onSuccess, any other code to onFailure.
     */
    @Override
    public void onNext(T response) {
        T data;
        try {
            data = parse((String) response);
        } catch (ApiException e) {
            onFailure(e.getCode(), e.getMsg());
            return;
        } catch (Exception e) {
            onFailure(10002, FrameworkApp.application.getString(R.string.error_parser));
            return;
        }
        super.onNext(data);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        onStart();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onFinish();
    }

    /**
     * A raw parser (new HttpResultParser() {...}) takes the data as it comes.
     */
    @Override
    public Class<T> getDataClass() {
        return getClass().getGenericSuperclass() instanceof ParameterizedType ? super.getDataClass() : (Class<T>) Object.class;
    }

    @Override
    public void onSuccess(T data) {
        deliver(data);
    }

    /** Told when the request starts. */
    public void onStart() {
    }

    /** Told when the request has ended, answered or failed. */
    public void onFinish() {
    }

    @Override
    public void deliver(T response) {
    }

    @Override
    public void onFailed(int code, String msg) {
    }

    @Override
    public void handleCancel() {
    }
}
