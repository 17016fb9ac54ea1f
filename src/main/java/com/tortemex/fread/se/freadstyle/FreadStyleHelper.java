/*
 * Offers static text helpers driven by the shared enabled flag. localize returns its input
 * unchanged while enabled is true and otherwise passes it to convertText, which runs the ICU
 * "Simplified-Traditional" transliterator.
 */
package com.tortemex.fread.se.freadstyle;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 描述: 文本转换辅助类
 */
public class FreadStyleHelper {

    public static boolean enabled = true;

    public static boolean converted = false;

    public static String getLocaleName() {
        return Locale.getDefault().toString();
    }

    /**
     * 本地化文本转换, enabled 为 true 时原样返回
     */
    public static String localize(String text) {
        if (enabled) {
            return text;
        }

        return convertText(text);
    }

    /**
     * 转换文本, 转换失败时返回原文本
     */
    public static String convertText(String text) {
        String ret = text;
        // Transliterator.getInstance throws IllegalArgumentException for an unknown ID. That case
        // leaves ret as the untouched input, so callers always get a string back.
        try {
            ret = Transliterator.getInstance("Simplified-Traditional").transliterate(text);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
