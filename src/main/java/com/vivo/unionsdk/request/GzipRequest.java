/*
 * Sends a caller-supplied string as a POST body, encoded as UTF-8 and gzip-compressed, with
 * no-cache and application/octet-stream headers. It is built with null params, so the parameter
 * map of EntityRequest is empty. When the body is empty or compression throws, getBody falls back
 * to the form body of the superclass.
 */
package com.vivo.unionsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class GzipRequest extends EntityRequest {
    private String body;

    public GzipRequest(Context context, String url, String body, RequestCallback listener, ResponseParser parser) {
        // Method 1 is Volley's POST, so EntityRequest.getUrl leaves the url unsigned.
        super(context, 1, url, null, listener, parser);
        this.body = body;
    }

    private static void gzipCopy(InputStream input, OutputStream output) throws IOException {
        GZIPOutputStream out = new GZIPOutputStream(output);
        byte[] buff = new byte[1024];
        while (true) {
            // Copies the input in chunks of up to 1024 bytes until read returns -1.
            int read = input.read(buff, 0, 1024);
            if (read == -1) {
                break;
            }
            out.write(buff, 0, read);
        }
        out.flush();
        // Closing the gzip stream writes the gzip trailer, so the output is only complete after
        // this call.
        out.close();
    }

    @Override
    public final Map getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Cache-Control", "no-cache");
        hashMap.put("Content-Type", "application/octet-stream");
        return hashMap;
    }

    @Override
    public final byte[] getBody() throws com.android.volley.AuthFailureError {
        if (TextUtils.isEmpty(this.body)) {
            // A null or empty body sends the form encoding of the empty parameter map.
            return super.getBody();
        }
        try {
            byte[] bytes = this.body.getBytes("utf-8");
            InputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            gzipCopy(byteArrayInputStream, byteArrayOutputStream);
            // The compressed bytes are taken here, after gzipCopy has closed the gzip stream.
            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byteArrayInputStream.close();
            return bytes;
        } catch (IOException e) {
            Logger.error("EntityRequest", "getBody exception, e:", e);
            return super.getBody();
        }
    }
}
