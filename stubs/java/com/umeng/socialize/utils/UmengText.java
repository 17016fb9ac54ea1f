// Stand-in for the Umeng share SDK (not served here): its log messages.
package com.umeng.socialize.utils;

public class UmengText {
    public static final String CLEAN_CACHE_ERROR = "could not clean the cache: ";
    public static final String FET_CACHE_PATH_ERROR = "could not get the cache path: ";
    public static final String READ_IMAGE_ERROR = "could not read the image: ";
    public static final String SD_NOT_FOUNT = "no external storage";
}
