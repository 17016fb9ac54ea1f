/*
 * Holds the query key, brkey header value and compressed body of one queued HTTPS upload, built by
 * DataSender and read by HttpsUploader.
 */
package com.welvilio.upload;

public final class UploadItem {
    private String key;
    private String brKey;
    private byte[] data;

    public UploadItem(String key, String brKey, byte[] data) {
        this.key = key;
        this.brKey = brKey;
        this.data = data;
    }

    public final String getKey() {
        return key;
    }

    public final String getBrKey() {
        return brKey;
    }

    public final byte[] getData() {
        return data;
    }
}
