package com.welvilio.http;

/**
 * Compares two bytes for the parser's pattern searches: 0 when they match.
 */
interface ByteComparator {
    /**
     * Any non-zero result, whatever its sign, counts as a mismatch.
     */
    int compare(byte b1, byte b2);
}
