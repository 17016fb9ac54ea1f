/*
 * Callback reporting a book action: click, delete or exit.
 */
package com.tortemex.fread.commonlib.external;

/*
 *
 * 书籍回调
 */
public interface FYBookCallBack {
    void onBookAction(Object obj, int i, FYCallbackType callbackType);

    enum FYCallbackType {
        click, del, exit
    }
}
