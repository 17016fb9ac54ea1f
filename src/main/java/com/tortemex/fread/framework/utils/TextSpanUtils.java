/*
 * Builds a SpannableString whose first line is indented by a dp amount. Tests whether text is
 * empty, blank, the word "null" or "{}".
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;

import com.melrevia.common.util.ScreenUtils;

public class TextSpanUtils {

    /**
     * 创建缩进文字
     *
     * @param indent 缩进dp
     * @param text 文案
     * @return 富文本
     */
    public static SpannableString createIndentedText(Context context, int indent, String text) {
        SpannableString result = new SpannableString(text);
        int indentInPx = ScreenUtils.dpToPx(context, indent);
        // The span gives the first line the indent and later lines a zero margin, over the whole
        // text.
        result.setSpan(new LeadingMarginSpan.Standard(indentInPx, 0), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * 判断字符串是否属于空或"空格"或"null"或"{}"
     */
    public static boolean isEmptyText(String s) {
        if (s == null || "".equals(s)) {
            return true;
        }

        if (s.equals("null")) {
            return true;
        }

        // Only plain spaces are stripped, so "{ }" counts as empty but "{\n}" does not.
        if (s.replaceAll(" ", "").equals("{}")) {
            return true;
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only space, tab, CR and LF count as blank; any other character, including other
            // Unicode whitespace, makes the text non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }

        return true;
    }

}
