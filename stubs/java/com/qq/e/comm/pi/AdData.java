// Stand-in for the Tencent GDT ad SDK (not served here): what an ad shows.
package com.qq.e.comm.pi;

public interface AdData {
    /** 2 is a video ad. */
    int getAdPatternType();
}
