/*
 * Text view that labels a book by its numeric type, setting both the label text and a background
 * drawable for each known type.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tortemex.fread.bookstore.R;

public class BookTypeTextView extends AppCompatTextView {

    public BookTypeTextView(Context context) {
        super(context);
    }

    public BookTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 1：全本；2、3：免费；4：vip免费
     *
     * @param type 书的类型
     */
    public void setType(int type) {
        int drawableId;
        switch (type) {
            case 1: // 全本
                setText(getResources().getString(R.string.fy_full_offer));
                drawableId = R.mipmap.ic_book_type_bg_short;
                break;
            case 2: // 免费
            case 3:
                setText(getResources().getString(R.string.fy_free));
                drawableId = R.mipmap.ic_book_type_bg_short;
                break;
            case 4: // vip免费
                setText(getResources().getString(R.string.fy_vip_free));
                // Type 4 uses the wider background; types 1 to 3 share the short one.
                drawableId = R.mipmap.ic_book_type_bg;
                break;
            default:
                // Any other type returns before setBackgroundResource, so the text and background
                // from an earlier call stay unchanged.
                return;
        }
        setBackgroundResource(drawableId);
    }
}
