/*
 * Shows a book as cover, title and author in a square item layout, and opens the book's scheme
 * through BookJumpHelper when tapped. setMobclickAgent sets the statistics source, channel and
 * position; setBookStoreCellBean then stores the activity and scheme and fills the views. The
 * cover is loaded only for source 1, together with an exposure event, and clicks from that source
 * also record two click events before navigating.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.ThrottledClickListener;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;

/**
 * <p>说明：方形书籍条目的展示view</p>
 **/
public class VBookItemSquareView extends FrameLayout {

    private ImageView coverView;
    private BoldTextView nameView;
    private TextView authorView;

    private View itemView;

    /**
     * Scheme of the bound book, used for the exposure event and read again by the click handler.
     */
    private String scheme;

    /**
     * Activity given with the data; events and navigation use it, so a click before binding passes
     * null.
     */
    private Activity activity;

    // 统计来源，为 1 时上报统计并加载封面
    private int sourceType = -1;

    // 所在频道名称
    private String channelName = "";

    // 位置索引
    private int position;


    public VBookItemSquareView(Context context) {
        super(context);
        initView();
    }

    public VBookItemSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookItemSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this view as root attaches the inflated layout, so itemView refers to this
        // FrameLayout itself.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_square_layout, this);
        bindViews();
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Statistics only for source 1; the jump below runs on every click.
                if (sourceType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_SQUARE_CLICK", VBookItemSquareView.this.scheme);
                }
                if (sourceType == 1) {
                    HashMap<String, String> param = new HashMap<>();
                    // The event value has the form "频道：<channel>，位置：<position>", e.g.
                    // "频道：Hot，位置：0" for the first item.
                    param.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", param);
                }
                BookJumpHelper.openExternalItem(activity, scheme);
            }
        });
    }

    private void bindViews() {
        coverView = (ImageView) itemView.findViewById(R.id.iv_book_image);
        nameView = (BoldTextView) itemView.findViewById(R.id.tv_book_name);
        authorView = (TextView) itemView.findViewById(R.id.tv_book_author);
    }

    private void setBookAuthor(String author) {
        if (authorView != null) {
            authorView.setText(author);
        }
    }

    private void setBookImage(String imageUrl) {
        if (coverView != null) {
            // When sourceType is not 1 no load is started, so the image view keeps whatever the
            // layout or an earlier bind left in it. This makes setMobclickAgent a precondition for
            // showing a cover at all.
            if (sourceType == 1) {
                ImageLoader.loadImageWithStats(coverView, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_bs_square_book_default_icon, "IF_BOOK_STORE_V_SQUARE_EXPOSE", scheme);
            }
        }
    }

    private void setBookName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setBookStoreCellBean(Activity activity, BookStoreCellBean bookStoreCell) {
        this.activity = activity;
        // Scheme is assigned first because setBookImage passes it to the exposure statistics; a
        // null bean empties every field.
        this.scheme = bookStoreCell == null ? "" : bookStoreCell.getScheme();
        setBookImage(bookStoreCell == null ? "" : bookStoreCell.getImageUrl());
        setBookName(bookStoreCell == null ? "" : bookStoreCell.getTitle());
        setBookAuthor(bookStoreCell == null ? "" : bookStoreCell.getAuthor());
    }

    /**
     * Values are read later: the cover check on the next bind and the click handler on each click.
     */
    public void setMobclickAgent(int sourceType, String channelName, int position) {
        this.sourceType = sourceType;
        this.channelName = channelName;
        this.position = position;
    }
}
