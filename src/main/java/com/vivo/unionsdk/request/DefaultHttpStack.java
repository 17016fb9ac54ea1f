package com.vivo.unionsdk.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds connections exactly as the base stack does.
 */
public final class DefaultHttpStack extends com.dalrevex.volley.toolbox.k {
    @Override
    protected final HttpURLConnection a(URL url) throws IOException {
        return super.a(url);
    }
}
