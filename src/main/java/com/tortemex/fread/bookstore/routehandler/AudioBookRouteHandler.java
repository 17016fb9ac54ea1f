/*
 * Router callback that takes the context it is given and opens the VIP audio-book screen through
 * BookJumpHelper.
 */
package com.tortemex.fread.bookstore.routehandler;

import android.content.Context;

import com.tortemex.android.routerlib.a.ContextCallback;
import com.tortemex.fread.bookstore.router.BookJumpHelper;

public class AudioBookRouteHandler implements ContextCallback {

    @Override
    public void handleContext(Context applicationContext) {
        BookJumpHelper.openVipAudioBook(applicationContext);
    }

}
