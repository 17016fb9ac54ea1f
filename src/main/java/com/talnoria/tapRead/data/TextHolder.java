/*
 * Abstract ResultCallback that also carries one mutable String through getText and setText; text
 * stays null until set.
 */
package com.talnoria.tapRead.data;

import com.melrevia.common.callback.ResultCallback;

/**
 *  携带一个字符串的回调基类
 *
 */
public abstract class TextHolder implements ResultCallback {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
