/*
 * Looks up a string resource by id through FrameworkApp's application, which must already be set.
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.framework.FrameworkApp;

public class ResourceUtils {

    /**
     * 获取字符串
     */
    public static String getString2(int id) {
        return FrameworkApp.application.getResources().getString(id);
    }

}
