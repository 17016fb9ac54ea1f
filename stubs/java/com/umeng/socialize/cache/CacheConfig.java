// Stand-in for the Umeng share SDK (not served here): where its share cache lives, which the
// cache cleaner sets.
package com.umeng.socialize.cache;

public class CacheConfig {
    public static String d = "";
}
