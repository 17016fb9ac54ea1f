package com.welvilio.agent.android.instrumentation;

import com.welvilio.agent.core.MetaDispatchThread;

import java.net.URLConnection;

/**
 * URL.openConnection made through the agent: the URL is recorded so that the network hook's
 * results can be matched to it.
 */
public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        // The connection must not be null. It is returned as given, and nothing here connects it.
        MetaDispatchThread.addUrl(connection.getURL().toString());
        MetaDispatchThread.startMetaMethodByUrl(null, "openConnection", connection.getURL());
        return connection;
    }
}
