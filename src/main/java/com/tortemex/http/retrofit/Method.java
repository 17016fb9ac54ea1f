/*
 * Four plain constants with no fields or behaviour attached.
 */
package com.tortemex.http.retrofit;

/**
 * GET、POST等请求方式
 */
public enum Method {
    GET,
    POST,
    DELETE,
    PUT
}
