/*
 * Reports the stored image path and crop flag, or an error.
 */
package com.talnoria.tapRead.picture;

public interface PictureCallback {

    /**
     * 图片处理回调
     * @param imgPath 存储路径
     */
    void onPictureSelected(String imgPath, boolean crop);

    void onError(String msg);

}
