/*
 * Shows one book as a square card with cover, title, heat count, description, category and status,
 * filled by setBean. setMobclickAgent stores the channel type, name and position. channelType
 * chooses the cover loader during setBean and the analytics on click, so call setMobclickAgent
 * first. The heat value arrives as a string and is parsed and shortened before display. A click
 * records analytics only for channel types 1 and 2, then opens the stored scheme with the stored
 * activity.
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
import com.tortemex.fread.framework.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 书城书籍外层方框view
 */
public class HBookSquareView extends FrameLayout {

    /**
     * Starts at -1, which matches neither click case and uses the non-stat cover loader.
     */
    private int channelType;
    private String channelName;

    private Activity activity;
    private View rootView;
    private ImageView coverImage;
    private BoldTextView nameText;
    private TextView heatNumText;
    private TextView descText;
    private TextView classifyText;
    private TextView stateText;
    /**
     * Set in setBean before the image loads, because the channel 1 loader needs it. Read again on
     * click.
     */
    private String scheme;

    private int position;

    public HBookSquareView(Context context) {
        super(context);
        channelType = -1;
        channelName = "";
        initView();
    }

    public HBookSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        channelType = -1;
        channelName = "";
        initView();
    }

    public HBookSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        channelType = -1;
        channelName = "";
        initView();
    }

    private void initView() {
        // Attaches the layout to this view, and the returned rootView is this FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_h_bookitem_square_layout, this);
        bindViews();
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Channel 1 also reports a URL event carrying the scheme, separate from the list
                // event below.
                if (channelType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_H_BIG_CLICK", scheme);
                }
                // Only types 1 and 2 record a list event. Example: type 1, name "X", position 0
                // records IF_BOOK_STORE_HOME_LIST_CLICK with value "频道：X，位置：0".
                switch (channelType){
                    case 1:
                        Map<String,String> map_hot = new HashMap<>();
                        map_hot.put("IF_BOOK_STORE_HOME_LIST_CLICK","频道："+channelName+"，位置："+position);
                        FYAnalyticsHelper.recordEventWithParams(activity,"IF_BOOK_STORE_HOME_LIST_CLICK",map_hot);
                        break;
                    case 2:
                        Map<String,String> map_rank = new HashMap<>();
                        map_rank.put("IF_BOOK_RANK_LIST_CLICK","频道："+channelName+"，位置："+position);
                        FYAnalyticsHelper.recordEventWithParams(activity,"IF_BOOK_RANK_LIST_CLICK",map_rank);
                        break;
                }
               // Navigation runs whatever the channel type, with the activity and scheme from the
               // latest setBean.
               BookJumpHelper.openExternalItem(activity,scheme);
            }
        });
    }

    private void bindViews() {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        nameText = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        heatNumText = (TextView) rootView.findViewById(R.id.tv_heat_num);
        descText = (TextView) rootView.findViewById(R.id.tv_book_desc);
        classifyText = (TextView) rootView.findViewById(R.id.tv_book_classify);
        stateText = (TextView) rootView.findViewById(R.id.tv_book_state);
    }

    private void setBookClassify(String classify) {
        // A blank category keeps its space through INVISIBLE. Any other value sets VISIBLE again
        // after an earlier hide.
        if(NumberUtils.isBlank(classify) && classifyText != null) {
            classifyText.setVisibility(INVISIBLE);
            return;
        }
        if (classifyText != null) {
            classifyText.setVisibility(VISIBLE);
            classifyText.setText(classify);
        }
    }

    private void setBookDesc(String desc) {
        if (descText != null) {
            descText.setText(desc);
        }
    }

    private void setBookImage(String url) {
        if (coverImage != null) {
            // Channel 1 passes the exposure event name and scheme to the loader. Other channels
            // use a plain fading load. Both pass the same placeholder and "" for a null url.
            if(channelType != 1)
                ImageLoader.loadImageWithFade(coverImage, url == null ? "" : url,false, R.mipmap.fy_bs_square_book_default_icon, 3);
            else
                ImageLoader.loadImageWithStats(coverImage, url == null ? "" : url, 3,R.mipmap.fy_bs_square_book_default_icon,"IF_BOOK_STORE_H_BIG_EXPOSE",scheme);
        }
    }

    private void setBookName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    private void setBookState(String state) {
        if(NumberUtils.isBlank(state) && stateText != null) {
            stateText.setVisibility(INVISIBLE);
            return;
        }
        if (stateText != null) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(state);
        }
    }

    private void setHeatNum(String heatNum) {
        if (heatNumText != null) {
            String heatNumStr = formatHeatNum(NumberUtils.toDouble(heatNum));
            heatNumText.setText(heatNumStr);
        }
    }

    /**
     * Below 10000 the value is cut to an int: 9876.9 shows "9876". Otherwise it is divided by
     * 10000: 123456 gives 12.3456, which goes to formatOneDecimal with the fy_unit_w string
     * appended. Negative values take the first branch.
     */
    public String formatHeatNum(double heatNum) {
        if(heatNum < 10000) {
            return (int)heatNum+"";
        }
        return NumberUtils.formatOneDecimal(heatNum / 10000) + getResources().getString(R.string.fy_unit_w);
    }

    /**
     * Scheme is assigned first, so the channel 1 image load in setBookImage can use it.
     */
    public void setBean(Activity activity,BookStoreCellBean cellBean) {
        this.activity = activity;
        scheme = cellBean == null ? "" : cellBean.getScheme();
        setBookImage(cellBean == null ? "" : cellBean.getImageUrl());
        setBookName(cellBean == null ? "" : cellBean.getTitle());
        setHeatNum(cellBean == null ? "" : cellBean.getHeatNum());
        setBookDesc(cellBean == null ? "" : cellBean.getDesc());
        setBookClassify(cellBean == null ? "" : cellBean.getClassify());
        setBookState(cellBean == null ? "" : cellBean.getBookStateStr());
    }

    /**
     * Only stores the values. Call this before setBean so the cover loader sees the channel type.
     */
    public void setMobclickAgent(int channelType,String channelName,int position) {
        this.channelType = channelType;
        this.channelName = channelName;

        this.position = position;
    }

}
