/*
 * Holds a public byte array that starts empty; maxSize does not affect its length.
 */
package com.welvilio.http;

/**
 * 数据仓库
 */
public final class ByteBucket {
    public byte[] data;

    public ByteBucket(int maxSize) {
        this.data = new byte[0];
    }
}
