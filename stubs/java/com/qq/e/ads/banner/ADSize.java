// Stand-in for the Tencent GDT ad SDK (not served here): the sizes of a banner.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
