package com.tortemex.http.client;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.k;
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

    /**
     * Returns the one shared instance, creating it on first call. It has no OkHttpClient or
     * Retrofit until init has run.
     */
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
     * Builds the OkHttpClient from whatever interceptor and listener init stored. It must run
     * before buildRetrofit, which reads okHttpClient.
     */
    private synchronized void buildClient() {
        okHttpClient = new OkHttpClient.Builder()
                .a(10, TimeUnit.SECONDS)
                .b(10, TimeUnit.SECONDS)
                .c(10, TimeUnit.SECONDS)
                .b(interceptor == null ? new PassThroughInterceptor() : interceptor)
                .b(listener == null ? new NoopInterceptor() : listener)
                .a();
    }

    /**
     * This reads okHttpClient, so if it ran before buildClient, Retrofit would get a null client.
     */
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
    public <T> k<T> applySchedulers(final k<T> o) {
        return o.subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.a());
    }

    /**
     * 生成需要的Service
     */
    public <T> T create(final Class<T> clazz) {
        // Until init has run, retrofit is null and this throws NullPointerException.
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
        ApiConfig.baseUrl = baseUrl + "/";
        ApiConfig.debug = !"https://api.example/".equals(ApiConfig.baseUrl);
        this.interceptor = interceptor;
        this.listener = listener;
        buildClient();
        buildRetrofit();
    }

}
