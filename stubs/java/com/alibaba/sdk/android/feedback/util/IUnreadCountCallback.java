// Stand-in for the Alibaba cloud feedback SDK (not served here): the answer to an unread count.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
