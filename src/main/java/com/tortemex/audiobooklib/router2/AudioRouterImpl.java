/*
 * Router context handler that, once given a Context, opens the play detail screen through
 * IntentLauncher.
 */
package com.tortemex.audiobooklib.router2;

import android.content.Context;

import com.tortemex.android.routerlib.b.ContextHandler;
import com.tortemex.audiobooklib.router.IntentLauncher;

public class AudioRouterImpl implements ContextHandler {
    @Override
    public void initContext(Context context) {
        //传递Context,准备调起.
        IntentLauncher.startPlayDetail(context);
    }
}
