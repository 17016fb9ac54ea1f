/*
 * Shows one book as cover, title and author in an inflated vertical layout, and opens the book's
 * scheme through BookJumpHelper when tapped. Callers set the statistics context with
 * setMobclickAgent and setIsFromBookDetail first, then pass the data with setBookStoreCellBean,
 * which stores the activity and scheme that the click handler reads later. When sourceType is 1,
 * both the cover load and the click report statistics. The fromBookDetail flag adds separate click
 * events that do not depend on sourceType.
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
 * <p>说明：竖版书籍条目，点击后按 scheme 跳转</p>
 **/
public class VBookDetailItemView extends FrameLayout {

    private ImageView coverView;
    private BoldTextView nameView;
    private TextView authorView;

    private View itemView;

    /**
     * Scheme of the bound book, read by the cover exposure call and by the click handler, so it
     * has to be set before the cover loads.
     */
    private String scheme;

    /**
     * Activity passed in with the data and used as the context for event recording and navigation;
     * until setBookStoreCellBean runs, a click passes null here.
     */
    private Activity activity;

    // 统计来源，为 1 时上报统计
    private int sourceType = -1;

    // 所在频道名称
    private String channelName = "";

    // 位置索引
    private int position;

    /**
     * When true, a click also records the detail-page events, whatever sourceType is.
     */
    private boolean fromBookDetail = false;


    public VBookDetailItemView(Context context) {
        super(context);
        initView();
    }

    public VBookDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout to it, so itemView is this
        // FrameLayout and the lookups in bindViews search the inflated children.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_detail_bookitem_layout, this);
        bindViews();
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Both sourceType checks only gate statistics; the jump at the end runs on every
                // click.
                if (sourceType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_ITEM_CLICK", VBookDetailItemView.this.scheme);
                }
                if (sourceType == 1) {
                    HashMap<String, String> param = new HashMap<>();
                    // The value joins channel and position, e.g. channel "Hot" at position 2 gives
                    // "频道：Hot，位置：2".
                    param.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", param);
                }
                if (fromBookDetail) {
                    FYAnalyticsHelper.recordEvent(activity, "IF_LIKE_ALSO_BOOK_DETAIL_CLICK");
                    AnalyticsReporter.reportUrlEvent(this, "IF_LIKE_ALSO_BOOK_DETAIL_CLICK", VBookDetailItemView.this.scheme);
                }
                // Called last, so every report above is issued before the scheme is opened.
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
            // A source other than 1 gets a plain transformed load. Source 1 uses the variant that
            // is also given two exposure event names and the scheme, so setMobclickAgent must run
            // before the data is bound.
            if (sourceType != 1) {
                ImageLoader.loadTransformedImage(coverView, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_big_book_default_icon);
            } else {
                ImageLoader.loadImageWithDualStats(coverView, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_ITEM_EXPOSE", "IF_LIKE_ALSO_BOOK_DETAIL_EXPOSE", scheme);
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
        // A null bean turns every field into an empty string; scheme is assigned before the image
        // is set because setBookImage passes it on.
        this.scheme = bookStoreCell == null ? "" : bookStoreCell.getScheme();
        setBookImage(bookStoreCell == null ? "" : bookStoreCell.getImageUrl());
        setBookName(bookStoreCell == null ? "" : bookStoreCell.getTitle());
        setBookAuthor(bookStoreCell == null ? "" : bookStoreCell.getAuthor());
    }

    public void setIsFromBookDetail(boolean isBookDetail) {
        fromBookDetail = isBookDetail;
    }

    /**
     * Only stores the values: the cover choice uses them on the next setBookStoreCellBean call,
     * and the click handler reads them at click time.
     */
    public void setMobclickAgent(int sourceType, String channelName, int position) {
        this.sourceType = sourceType;
        this.channelName = channelName;
        this.position = position;
    }
}
