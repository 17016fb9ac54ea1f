/*
 * Builds Retrofit instances. createRetrofit gets an OkHttpClient from createDefaultClient, which
 * takes the timeout and unit from HttpContext.AppHandlers and passes them, with a
 * LoggingInterceptor, to createOkHttpClient. That method applies the one timeout to connect, read
 * and write and installs the socket factory and trust manager from SslUtils' default parameters.
 * Every call reuses one static Retrofit.Builder. LoggingInterceptor passes each exchange to
 * SystemLineUtils, stores a session id taken from Set-Cookie, and returns a copy of the response
 * with a rebuilt body.
 */
package com.tortemex.http.retrofit;

import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.HttpContext;
import com.tortemex.http.request.RxObserver;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *  构建Retrofit
 */
public class RetrofitFactory {

    private static RetrofitFactory instance;
    /**
     * Assigned once by the private constructor. Each createRetrofit call replaces the client and
     * base URL on it but adds another Gson converter factory and Rx call adapter factory to those
     * already present.
     */
    private static Retrofit.Builder builder;

    private RetrofitFactory() {
        builder = new Retrofit.Builder();
    }

    public static RetrofitFactory getInstance(){
        if (instance == null) {
            synchronized (RetrofitFactory.class) {
                if (instance == null) {
                    instance = new RetrofitFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 创建OkHttpClient
     */
    public OkHttpClient createOkHttpClient(long timeout, TimeUnit timeUnit, Interceptor... interceptor) {
        OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
        mOkHttpClientBuilder.connectTimeout(timeout, timeUnit)
                .writeTimeout(timeout, timeUnit)
                .readTimeout(timeout, timeUnit);

        SslUtils.SslParams params = SslUtils.getDefaultSslParams();
        mOkHttpClientBuilder.sslSocketFactory(params.socketFactory, params.trustManager);
        // A null varargs array adds nothing; otherwise each interceptor is added as an application
        // interceptor, in array order.
        if (interceptor != null){
            for (Interceptor interceptor1 : interceptor) {
                mOkHttpClientBuilder.addInterceptor(interceptor1);
            }
        }

        return mOkHttpClientBuilder.build();
    }

    /**
     * 创建客户端
     */
    public OkHttpClient createDefaultClient(Map<String, Object> headers, RxObserver rxObserver){
        Interceptor[] interceptor = {new LoggingInterceptor()};
        return createOkHttpClient(HttpContext.AppHandlers.getInstance().getTimeout(), HttpContext.AppHandlers.getInstance().getTimeUnit(), interceptor);
    }

    /**
     * 创建Retrofit
     */
    public Retrofit createRetrofit(String baseUrl, Map<String, Object> headers, RxObserver rxObserver){

        builder.client(createDefaultClient(headers, rxObserver))
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        return builder.build();
    }



    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            SystemLineUtils.compareValues("RetrofitUtils","request:"+request.toString());
            long startNs = System.nanoTime();
            Response response = chain.proceed(chain.request());

            final long endNs = System.nanoTime();

            // Nanoseconds are divided by 1e6 into milliseconds with one decimal, e.g. 12,345,678
            // ns prints as 12.3ms. Locale.getDefault may change the decimal separator.
            SystemLineUtils.compareValues("RetrofitUtils", String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                    response.request().url(), (endNs - startNs) / 1e6d, response.headers()));

            // Captured before the body is read, so the rebuilt body at the end keeps the original
            // content type.
            MediaType mediaType = response.body().contentType();

            // 储存Session
            try{
                Headers headers =  response.headers();
                if (headers !=null){
                    String cookie = headers.get("Set-Cookie");
                    // The length check requires more than the 10 characters of "sessionid="
                    // itself.
                    if (cookie !=null && cookie.length()>10){
                        try{
                            if (cookie.contains("sessionid=")){
                                int end = cookie.indexOf(";");
                                // The value runs from just after "sessionid=" to the first ";" in
                                // the header, or to its end. E.g. "sessionid=abc123; Path=/"
                                // stores "abc123" under sessionKey.
                                PreferenceUtils.putString("sessionKey",cookie.substring(cookie.indexOf("sessionid=")+10,end < 0 ? cookie.length() : end));
                                PreferenceUtils.putBoolean("keyLogout",false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }catch (Exception e){
            }


            // string() reads the whole body into memory and consumes it. That is why a new
            // ResponseBody is built from the same text below; otherwise later readers would find
            // the body already consumed.
            String respBody = response.body().string();

            SystemLineUtils.compareValues("RetrofitUtils",String.format("response body:%s", respBody));
            SystemLineUtils.checkThree("RetrofitUtils", request.toString(), respBody);

            return   response.newBuilder().body(ResponseBody.create(mediaType, respBody) ).build();
        }
    }


}
