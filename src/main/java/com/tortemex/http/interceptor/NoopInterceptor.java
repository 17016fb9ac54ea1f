package com.tortemex.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An {@link Interceptor interceptor} which does nothing.
 */
public class NoopInterceptor implements Interceptor {

    /**
     * Leaves both request and response untouched.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
