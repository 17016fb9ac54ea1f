/*
 * Shows one book cell, with cover, title and author taken from a BookStoreCellBean. All three
 * constructors inflate fy_v_bookitem_layout into this view and bind its children.
 * setBookStoreCellBean then copies the bean's scheme into a field and its image URL, title and
 * author into the views; a null bean gives empty strings throughout. The activity and the
 * click-statistics values are kept in fields.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.framework.utils.ImageLoader;

public class VBookItemView extends FrameLayout {
    /**
     * Returned by inflate with this view as the attached root, so it is this view itself.
     */
    private View rootView;

    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView bookAuthor;
    private Activity activity;

    private String scheme;
    private int mobclickValue;
    private String mobclickKey = "";
    /**
     * -1 until setMobclickAgent is called.
     */
    private int mobclickIndex = -1;

    public VBookItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public VBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public VBookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_layout, this);
        bindViews();
    }

    private void bindViews() {
        bookImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        bookName = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        bookAuthor = (TextView) rootView.findViewById(R.id.tv_book_author);
    }

    private void setBookAuthor(String author) {
        if (null != bookAuthor) {
            bookAuthor.setText(author);
        }
    }

    private void setBookImage(String imageUrl) {
        if (null != bookImage) {
            // A null URL becomes an empty string before loading, and the default big-book icon
            // resource is passed along with it.
            ImageLoader.loadTransformedImage(bookImage, null == imageUrl ? "" : imageUrl, 2, R.mipmap.fy_big_book_default_icon);
        }
    }

    private void setBookName(String bookNameStr) {
        if (null != bookName) {
            bookName.setText(bookNameStr);
        }
    }

    /**
     * With a null bean, every value read is an empty string. A non-null bean's values pass through
     * as they are, including nulls, except that the image setter turns a null URL into an empty
     * string.
     */
    public void setBookStoreCellBean(Activity activity, BookStoreCellBean bookStoreCellBean) {
        this.activity = activity;
        scheme = bookStoreCellBean == null ? "" : bookStoreCellBean.getScheme();
        setBookImage(bookStoreCellBean == null ? "" : bookStoreCellBean.getImageUrl());
        setBookName(bookStoreCellBean == null ? "" : bookStoreCellBean.getTitle());
        setBookAuthor(bookStoreCellBean == null ? "" : bookStoreCellBean.getAuthor());
    }

    /**
     * 设置点击统计
     */
    public void setMobclickAgent(int mobclickIndex, String key, int value) {
        // Overwrites all three statistics fields together; a null key replaces the empty-string
        // default.
        this.mobclickIndex = mobclickIndex;
        this.mobclickKey = key;
        this.mobclickValue = value;
    }
}
