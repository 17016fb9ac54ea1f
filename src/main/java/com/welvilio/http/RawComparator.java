/*
 * Orders two bytes by their signed difference with no mapping, so zero means the bytes are equal.
 */
package com.welvilio.http;

/**
 * 直接比较
 */
final class RawComparator implements ByteComparator {
    RawComparator(HttpResponseParser parser) {
    }

    @Override
    final public int compare(byte b1, byte b2) {
        return b1 - b2;
    }
}
