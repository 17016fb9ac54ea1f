/*
 * Shows a book's cover, listen icon, name, author, state and price in a frame layout built from
 * album_top_layout. All three constructors inflate that layout into this view and then bind the
 * child views, so the child fields are set before any other method runs. Each text and cover
 * setter first checks that its view was found, so a layout without that id leaves the setter doing
 * nothing instead of throwing. Click-statistics values are kept in fields set by setMobclickAgent.
 */
package com.tortemex.audiobooklib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.framework.utils.ImageLoader;

public class AlbumTopSquareView extends FrameLayout {
    /**
     * Holds what inflate returns. Because this view is passed as the root and attached, that is
     * this view itself, so findViewById through it searches the children just inflated.
     */
    private View rootView;

    private ImageView bookImage, listenIcon;
    private BoldTextView bookName;
    private TextView bookAuthor, bookState, bookPrice;

    /**
     * -1 marks that setMobclickAgent has not been called yet.
     */
    private int mobclickIndex = -1;
    private int mobclickValue;
    private String mobclickKey = "";

    public AlbumTopSquareView(Context context) {
        super(context);
        inflateLayout();
    }

    public AlbumTopSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AlbumTopSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * 加载布局文件
     */
    private void inflateLayout(){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.album_top_layout,this);
        // Binding has to follow inflation, because the ids are looked up among the children that
        // inflate just added.
        bindViews();
    }

    /**
     * 绑定控件
     */
    private void bindViews(){
        bookImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        listenIcon = (ImageView) rootView.findViewById(R.id.iv_listen);
        bookName = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        bookAuthor = (TextView) rootView.findViewById(R.id.tv_author);
        bookState = (TextView) rootView.findViewById(R.id.tv_book_state);
        bookPrice = (TextView) rootView.findViewById(R.id.tv_price);
    }

    /**
     * 设置书籍作者
     * @param author
     */
    private void setBookAuthor(String author){
        if (null != bookAuthor){
            bookAuthor.setText(author);
        }
    }

    /**
     * 设置书籍图片
     * @param imageUrl
     */
    private void setBookImage(String imageUrl){
        if (null != bookImage){
            // A null URL is turned into an empty string before loading, and the default big-book
            // icon resource is passed along with it.
            ImageLoader.loadTransformedImage(bookImage,null == imageUrl ? "" : imageUrl,2, R.mipmap.fy_big_book_default_icon);
        }
    }

    /**
     * 设置书籍名称
     * @param bookNameStr
     */
    private void setBookName(String bookNameStr){
        if (null != bookName){
            bookName.setText(bookNameStr);
        }
    }

    /**
     * 设置书籍价格
     * @param price
     */
    private void setBookSinglePrice(String price){
        if (null != bookPrice){
            bookPrice.setText(price);
        }
    }

    /**
     * 设置书籍状态
     * @param state
     */
    private void setBookState(String state){
        if (null != bookState){
            bookState.setText(state);
        }
    }
    /**
     * Overwrites all three statistics fields together. A null key is stored as given and replaces
     * the empty-string default.
     */
    public void setMobclickAgent(int mobclickIndex, String key, int value) {
        this.mobclickIndex = mobclickIndex;
        this.mobclickKey = key;
        this.mobclickValue = value;
    }
}
