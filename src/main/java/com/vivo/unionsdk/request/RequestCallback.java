/*
 * Receives the outcome of one request: a RequestError or a LoadResult.
 */
package com.vivo.unionsdk.request;

public interface RequestCallback {
    void onFailure(RequestError requestError);

    void onSuccess(LoadResult loadResult);
}
