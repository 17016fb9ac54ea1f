/*
 * A '*' as second byte matches any digit '0'–'9' with 0; otherwise both bytes are compared after
 * toLowerCase, so ('a','*') gives '0'-'a' = -49.
 */
package com.welvilio.http;

/**
 * 通配符比较
 */
final class WildcardComparator implements ByteComparator {
    WildcardComparator(HttpResponseParser parser) {
    }

    @Override
    final public int compare(byte b1, byte b2) {
        return b2 == '*' ? ((b1 >= '0' && b1 <= '9') ? 0 : '0' - b1) : HttpResponseParser.toLowerCase(b1) - HttpResponseParser.toLowerCase(b2);
    }
}
