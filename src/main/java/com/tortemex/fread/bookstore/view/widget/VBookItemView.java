/*
 * Shows one book as cover, title and author in a vertical item layout, with an extra label image
 * that setVipFreeLabel shows or hides. Tapping it opens the book's scheme through BookJumpHelper.
 * setMobclickAgent stores the statistics source, channel and position, and setBookStoreCellBean
 * stores the activity and scheme that the click handler reads. Source 1 switches the cover to a
 * load that reports an exposure event and makes clicks record two events.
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

public class VBookItemView extends FrameLayout {

    /**
     * Label image that only setVipFreeLabel toggles; its visibility is never reset when new book
     * data is bound.
     */
    private ImageView vipFreeLabel;

    private ImageView coverView;
    private BoldTextView nameView;
    private TextView authorView;

    private View itemView;

    /**
     * Scheme of the bound book, shared by the exposure statistics and the click handler.
     */
    private String scheme;

    /**
     * Used as the context for events and navigation; null until setBookStoreCellBean has run.
     */
    private Activity activity;

    // 统计来源，为 1 时上报统计
    private int sourceType = -1;

    // 所在频道名称
    private String channelName = "";

    // 位置索引
    private int position;

    public VBookItemView(Context context) {
        super(context);
        initView();
    }

    public VBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this view as root the layout is attached directly, and itemView is this
        // FrameLayout.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_layout, this);
        bindViews();
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Both blocks only report statistics for source 1; navigation below is
                // unconditional.
                if (sourceType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_ITEM_CLICK", VBookItemView.this.scheme);
                }
                if (sourceType == 1) {
                    HashMap<String, String> param = new HashMap<>();
                    // Example value for channel "Hot" at position 3: "频道：Hot，位置：3".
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
        vipFreeLabel = (ImageView) itemView.findViewById(R.id.iv_vipfree_label);
    }

    private void setBookAuthor(String author) {
        if (authorView != null) {
            authorView.setText(author);
        }
    }

    private void setBookImage(String imageUrl) {
        if (coverView != null) {
            // sourceType decides the loader at bind time, so it must be set before
            // setBookStoreCellBean. Source 1 also passes the exposure event name and the scheme.
            if (sourceType != 1) {
                ImageLoader.loadTransformedImage(coverView, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_big_book_default_icon);
            } else {
                ImageLoader.loadImageWithStats(coverView, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_ITEM_EXPOSE", scheme);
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
        // Assigned before the image is set because the exposure load receives the scheme; a null
        // bean yields empty strings throughout.
        this.scheme = bookStoreCell == null ? "" : bookStoreCell.getScheme();
        setBookImage(bookStoreCell == null ? "" : bookStoreCell.getImageUrl());
        setBookName(bookStoreCell == null ? "" : bookStoreCell.getTitle());
        setBookAuthor(bookStoreCell == null ? "" : bookStoreCell.getAuthor());
    }

    /**
     * Only stores the values; nothing is re-rendered here.
     */
    public void setMobclickAgent(int sourceType, String channelName, int position) {
        this.sourceType = sourceType;
        this.channelName = channelName;
        this.position = position;
    }

    /**
     * Only the value 4 shows the label. Any other value uses GONE, so the label also gives up its
     * layout space.
     */
    public void setVipFreeLabel(int vipLabel) {
        this.vipFreeLabel.setVisibility(vipLabel == 4 ? VISIBLE : GONE);
    }
}
