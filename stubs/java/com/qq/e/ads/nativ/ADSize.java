// Stand-in for the Tencent GDT ad SDK (not served here): the size asked for a native ad (-1 full width,
// -2 height to fit).
package com.qq.e.ads.nativ;

public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
