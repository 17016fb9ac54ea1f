/*
 * Singleton holding one Retrofit built over one OkHttpClient. init stores the base URL in
 * ApiConfig, sets a debug flag and keeps the two interceptors. It then builds the client and the
 * Retrofit in that order, because buildRetrofit reads okHttpClient. create hands out service
 * implementations from that Retrofit, and applySchedulers subscribes on the io scheduler and
 * delivers on the Android main thread. init must run before create, since retrofit stays null
 * until then.
 */
package com.tortemex.http.client;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.tortemex.http.config.ApiConfig;
import com.tortemex.http.interceptor.NoopInterceptor;
import com.tortemex.http.interceptor.PassThroughInterceptor;

public class ApiClient {

    private static ApiClient instance;

    private Retrofit retrofit;

    private OkHttpClient okHttpClient;

    //可外部初始化
    private PassThroughInterceptor interceptor;
    private NoopInterceptor listener;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }

        return instance;
    }

    /**
     * Null interceptors fall back to fresh default instances. Both are network interceptors and
     * run in the order added, so interceptor runs before listener.
     */
    private synchronized void buildClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(interceptor == null ? new PassThroughInterceptor() : interceptor)
                .addNetworkInterceptor(listener == null ? new NoopInterceptor() : listener)
                .build();
    }

    private synchronized void buildRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 统一线程处理
     */
    public <T> Observable<T> applySchedulers(final Observable<T> o) {
        return o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 生成需要的Service
     */
    public <T> T create(final Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * 初始化
     *
     * @param baseUrl  baseUrl
     * @param interceptor  拦截器
     * @param listener  拦截器
     */
    public void init(String baseUrl, PassThroughInterceptor interceptor,
                     NoopInterceptor listener) {
        // A slash is always appended, so the base URL should be passed without its trailing slash.
        ApiConfig.baseUrl = baseUrl + "/";
        // Example: the fixed address in the comparison, passed without its slash, matches after
        // the append and sets debug false. Passed with its slash it gets a double slash and sets
        // debug true, as any other URL does.
        ApiConfig.debug = !"https://api.example/".equals(ApiConfig.baseUrl);
        this.interceptor = interceptor;
        this.listener = listener;
        buildClient();
        buildRetrofit();
    }

}
