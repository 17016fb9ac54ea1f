/*
 * Orders two bytes by the difference of their HttpResponseParser.toLowerCase values; the parser
 * argument is not stored.
 */
package com.welvilio.http;

/**
 * 比较并自动转小写
 */
final class MappedComparator implements ByteComparator {
    MappedComparator(HttpResponseParser parser) {
    }

    @Override
    final public int compare(byte b1, byte b2) {
        return HttpResponseParser.toLowerCase(b1) - HttpResponseParser.toLowerCase(b2);
    }
}
