/*
 * Mutable pixel width and height, defaulting to 100dp by 150dp converted by CommonUtils.dp2px when
 * the object is built; ViewUtils.loadStoryImage reads and overwrites them.
 */
package com.talnoria.tapRead.model;

import com.melrevia.common.util.CommonUtils;

public class FYBaseImageBean {
    public int width = CommonUtils.dp2px(100.0F);
    public int height = CommonUtils.dp2px(150.0F);
}
