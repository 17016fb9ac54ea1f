/*
 * A mutable pair of ints; isValid needs both values non-negative, so the no-argument pair (-1, 0)
 * stays invalid until first is set.
 */
package com.welvilio.http;

/**
 * 数值对
 */
public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public IntPair() {
        this.first = -1;
        this.second = 0;
    }

    public final boolean isValid() {
        return first >= 0 && second >= 0;
    }
}
