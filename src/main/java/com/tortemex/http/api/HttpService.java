/*
 * Declares a Retrofit interface whose methods take the request URL per call through @Url, so one
 * instance can reach any endpoint. Each method returns an RxJava Observable of a Gson JsonElement
 * and leaves the mapping of the body to later stages. GET and DELETE send their map as query
 * parameters, the form methods send theirs as a url-encoded body, and post sends a prebuilt
 * RequestBody as it is.
 */
package com.tortemex.http.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit service whose every method takes a full or relative URL per call, so one interface
 * serves all endpoints; responses arrive as a Gson JsonElement tree for later mapping.
 */
public interface HttpService {

    /**
     * Retrofit rejects a null query or header map, so callers pass empty maps when there is
     * nothing to send.
     */
    @GET
    Observable<com.google.gson.JsonElement> get(@Url String path,
                               @QueryMap Map<String, Object> params,
                               @HeaderMap Map<String, Object> headers);
    @POST
    Observable<com.google.gson.JsonElement> post(@Url String path,
                                @Body RequestBody param,
                                @HeaderMap Map<String, Object> headers);

    @FormUrlEncoded
    @POST
    Observable<com.google.gson.JsonElement> postForm(@Url String path,
                                    @FieldMap Map<String, Object> params,
                                    @HeaderMap Map<String, Object> headers);

    @DELETE
    Observable<com.google.gson.JsonElement> delete(@Url String path,
                                  @QueryMap Map<String, Object> params,
                                  @HeaderMap Map<String, Object> headers);

    @FormUrlEncoded
    @PUT
    Observable<com.google.gson.JsonElement> putForm(@Url String path,
                                   @FieldMap Map<String, Object> params,
                                   @HeaderMap Map<String, Object> headers);

}
