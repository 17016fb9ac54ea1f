/*
 * Retrofit service for three book store list endpoints. Each is a form-encoded POST whose fields
 * come from the given map, and each reply arrives as an RxJava Observable of HttpResult wrapping a
 * list of BookStoreTypeIBean.
 */
package com.tortemex.fread.bookstore.remote;

import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.http.model.HttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BookStoreApi {
    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
     */
    @FormUrlEncoded
    @POST("api/bookStore/list")
    Observable<HttpResult<List<BookStoreTypeIBean>>> fetchBookStoreList(@FieldMap Map<String,String> params);

    // 有声书列表
    @FormUrlEncoded
    @POST("api/bookStore/audiobooklist")
    Observable<HttpResult<List<BookStoreTypeIBean>>> fetchAudioBookList(@FieldMap Map<String,String> params);

    // 完本列表
    @FormUrlEncoded
    @POST("api/finishBook/list")
    Observable<HttpResult<List<BookStoreTypeIBean>>> fetchFinishedBookList(@FieldMap Map<String,String> params);
}
