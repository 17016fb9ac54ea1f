/*
 * Rx error handler for onErrorResumeNext. It logs the throwable and replaces it with an error
 * Observable that carries the matching ApiException, so the observer's onError receives an
 * ApiException.
 */
package com.tortemex.http.mapper;

import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.exception.ApiExceptionFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 异常转换
 */
public class ErrorMapper<T> implements Function {

    public Observable<T> mapError(Throwable throwable) {
        SystemLineUtils.countValue("HttpResultFunction:" + throwable);

        return Observable.error(ApiExceptionFactory.toApiException(throwable));
    }

    @Override
    public Object apply(Object o) throws Exception {
        return mapError((Throwable) o);
    }
}
