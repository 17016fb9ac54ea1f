// Stand-in for the huanju content SDK (not served here): the answer to an article request.
package com.huanju.data.content.raw.listener;

public interface HjRequestInfoListener {
    void onSuccess(Object info);

    void onFailed(int errorCode, int errorCause, String errorMessage);
}
