/*
 * A Volley HurlStack whose createConnection only delegates to the parent; RequestManager builds
 * every queue on it.
 */
package com.vivo.unionsdk.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpStack extends com.android.volley.toolbox.HurlStack {
    @Override
    protected final HttpURLConnection createConnection(URL url) throws IOException {
        return super.createConnection(url);
    }
}
