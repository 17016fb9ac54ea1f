/*
 * Declares one callback that takes no arguments and returns nothing; implementers supply the
 * action run when it is invoked.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

public interface PullRefreshListener {
    void onPullRefresh();
}
