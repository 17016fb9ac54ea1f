/*
 * Holds the shared NetUrlCache, which is built when this class is first initialized.
 */
package com.welvilio.url;

/**
 * url列表单例创建类
 */
final class NetUrlCacheHolder {

    static final NetUrlCache INSTANCE = new NetUrlCache();
}
