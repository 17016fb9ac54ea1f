package com.welvilio.upload;

/**
 * One upload over plain HTTP (HttpUploader): the server URL, the key for the query, the brkey
 * header, and the data with its prebuilt raw request header.
 */
public final class UploadPacket {
    private final String serverUrl;
    private final String key;
    private final String brKey;
    private final int length;
    private final byte[] head;
    private final byte[] data;

    /**
     * Both arrays are stored as given, not copied.
     */
    public UploadPacket(String serverUrl, String key, String brKey, int length, byte[] head, byte[] data) {
        this.serverUrl = serverUrl;
        this.key = key;
        this.brKey = brKey;
        this.length = length;
        this.head = head;
        this.data = data;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getKey() {
        return key;
    }

    /** The brkey header value. */
    public String getAppKey() {
        return brKey;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this packet.
     */
    public byte[] getData() {
        return data;
    }
}
