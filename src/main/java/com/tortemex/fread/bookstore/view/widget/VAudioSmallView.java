/*
 * Shows an audio item as a vertical cell with cover, title and author, filled by
 * setBookStoreCellBean. onMeasure forces the width to a third of the screen after removing 96dp,
 * so three cells fit in a row. setMobclickAgent stores the channel type, name and position. Call
 * it before binding, because the cover loader is chosen from channelType during the bind. A click
 * records analytics only for channel 1, then opens the stored scheme.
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

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.ThrottledClickListener;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 三列竖排view
 */
public class VAudioSmallView extends FrameLayout {

    /**
     * Starts at -1, so a click only navigates until setMobclickAgent sets 1.
     */
    private int channelType;
    private String channelName;

    private Activity activity;
    private String scheme;

    private int position;

    private View rootView;
    private ImageView coverImage;
    private BoldTextView nameText;
    private TextView authorText;

    public VAudioSmallView(Context context) {
        super(context);
        channelType = -1;
        channelName = "";
        initView();
    }

    public VAudioSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        channelType = -1;
        channelName = "";
        initView();
    }

    public VAudioSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        channelType = -1;
        channelName = "";
        initView();
    }

    private void initView() {
        // Attaches the layout to this view, and the returned rootView is this FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_audio_small_layout, this);
        bindViews();
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Channel 1 reports a URL event with the scheme in addition to the list event in
                // the switch.
                if (channelType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_AUDIO_SMALL_CLICK", scheme);
                }
                // Only channel 1 records a list event, with value "频道：name，位置：position". Other
                // types skip it.
                switch (channelType){
                    case 1:
                        Map<String,String> map_hot = new HashMap<>();
                        map_hot.put("IF_BOOK_STORE_HOME_LIST_CLICK","频道："+channelName+"，位置："+position);
                        FYAnalyticsHelper.recordEventWithParams(activity,"IF_BOOK_STORE_HOME_LIST_CLICK",map_hot);
                        break;
                }
                // Always navigates, using the activity and scheme from the latest
                // setBookStoreCellBean.
                BookJumpHelper.openExternalItem(activity,scheme);
            }
        });
    }

    private void bindViews() {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        nameText = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        authorText = (TextView) rootView.findViewById(R.id.tv_book_author);
    }

    private void setBookAuthor(String author) {
        if (authorText != null) {
            authorText.setText(author);
        }
    }

    private void setBookImage(String url) {
        if (coverImage != null) {
            // Channel 1 uses the loader that takes an exposure event name and the scheme. Both
            // branches pass the same placeholder, the same 3 and the same four trailing flags.
            if(channelType != 1)
                ImageLoader.loadImageWithCropOptions(coverImage,url == null ? "" : url,false, R.mipmap.fy_bs_square_book_default_icon, 3,false,false,true,true);
            else
                ImageLoader.loadImageWithCropStyle(coverImage,url == null ? "" : url, 3, R.mipmap.fy_bs_square_book_default_icon,"IF_BOOK_STORE_V_AUDIO_SMALL_EXPOSE",scheme,false,false,true,true);
        }
    }

    private void setBookName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1080px screen where dp2px(96) is 288 gives (1080-288)/3 = 264, and integer
        // division drops any remainder. The children are still measured against the incoming spec;
        // only this view's own measured width is replaced.
        int width = (CommonUtils.getScreenWidth() - CommonUtils.dp2px(32 * 3)) / 3;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, getMeasuredHeight());
    }

    /**
     * Scheme is set before the image load, because the channel 1 loader reads it. A null bean
     * clears the title and author to "".
     */
    public void setBookStoreCellBean(Activity activity,BookStoreCellBean cellBean) {
        this.activity = activity;
        scheme = cellBean == null ? "" : cellBean.getScheme();
        setBookImage(cellBean == null ? "" : cellBean.getImageUrl());
        setBookName(cellBean == null ? "" : cellBean.getTitle());
        setBookAuthor(cellBean == null ? "" : cellBean.getAuthor());
    }

    /**
     * Only stores the values, which apply on the next bind and the next click.
     */
    public void setMobclickAgent(int channelType, String channelName, int position) {
        this.channelType = channelType;
        this.channelName = channelName;
        this.position = position;
    }

}
