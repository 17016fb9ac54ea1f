/*
 * Compound view for one large horizontal book card: cover, name, author, description, category,
 * state, a rank label and a VIP-free label. setMobclickAgent sets the page type, channel and
 * position used for analytics. setBean stores the activity and scheme link and fills the texts and
 * cover. A click records an analytics event chosen by the page type and then opens the scheme link
 * through BookJumpHelper. For cover exposure stats, setMobclickAgent must run before setBean,
 * because setBookImage checks the page type when it loads.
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

public class HBookItemBigView extends FrameLayout {

    private Activity activity;

    private ImageView coverView;
    private BoldTextView nameView;
    private TextView descView;
    private TextView authorView;
    private TextView classifyView;
    private TextView stateView;
    private ImageView rankLabelView;
    private ImageView vipFreeLabelView;
    private View rootView;
    /**
     * Stays -1 until setMobclickAgent is called. Value 1 is the bookstore and 2 the ranking page;
     * any other value sends no click events, and only 1 sends exposure events.
     */
    private int pageType = -1;
    private String channelName = "";
    private String schemeUrl;
    private int position;

    public HBookItemBigView(Context context) {
        super(context);
        initView();
    }

    public HBookItemBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HBookItemBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.fy_h_bookitem_big_layout, this);
        findViews();

        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Page type 1 reports two events: a URL event for the scheme link here and the
                // list-click event in the switch below.
                if (pageType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_H_SQUARE_CLICK", schemeUrl);
                }
                HashMap<String, String> hashMap;
                switch (pageType) {
                    case 1: // 书城
                        hashMap = new HashMap<>();
                        // The event value combines the channel name and the card position in one
                        // string.
                        hashMap.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                        FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", hashMap);
                        break;
                    case 2: // 排行
                        hashMap = new HashMap<>();
                        hashMap.put("IF_BOOK_RANK_LIST_CLICK",  "频道：" + channelName + "，位置：" + position);
                        FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_RANK_LIST_CLICK", hashMap);
                        break;
                }
                // The jump runs for every page type, using the activity and scheme link stored by
                // setBean.
                BookJumpHelper.openExternalItem(activity, schemeUrl);
            }
        });
    }

    private void findViews() {
        coverView = rootView.findViewById(R.id.iv_book_image);
        nameView = rootView.findViewById(R.id.tv_book_name);
        authorView = rootView.findViewById(R.id.tv_book_author);
        descView = rootView.findViewById(R.id.tv_book_desc);
        classifyView = rootView.findViewById(R.id.tv_book_classify);
        stateView = rootView.findViewById(R.id.tv_book_state);
        rankLabelView = rootView.findViewById(R.id.iv_rank_label);
        vipFreeLabelView = rootView.findViewById(R.id.iv_vipfree_label);
    }

    private void setBookAuthor(String strData) {
        if (authorView != null) {
            authorView.setText(strData);
        }
    }

    private void setBookClassify(String strData) {
        // A blank category hides the view with INVISIBLE, which keeps its space; a later bean with
        // a value shows it again.
        if (NumberUtils.isBlank(strData) && classifyView != null) {
            classifyView.setVisibility(View.INVISIBLE);
        } else {
            if (classifyView != null) {
                classifyView.setVisibility(View.VISIBLE);
                classifyView.setText(strData);
            }
        }
    }

    private void setBookDesc(String strData) {
        if (descView != null) {
            descView.setText(strData);
        }
    }

    private void setBookImage(String strData) {
        if (coverView != null) {
            // Only on bookstore pages is the cover loaded with exposure tracking keyed to the
            // scheme link; a null URL is passed as an empty string.
            if (pageType == 1) {
                // 加载图片并记录曝光
                ImageLoader.loadImageWithStats(coverView, strData == null ? "" : strData, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_H_SQUARE_EXPOSE", schemeUrl);
            } else {
                ImageLoader.loadTransformedImage(coverView, strData == null ? "" : strData, 3, R.mipmap.fy_big_book_default_icon);
            }
        }
    }

    private void setBookName(String strData) {
        if (nameView != null) {
            nameView.setText(strData);
        }
    }

    private void setBookState(String strData) {
        // Same rule as the category view.
        if (NumberUtils.isBlank(strData) && stateView != null) {
            stateView.setVisibility(View.INVISIBLE);
        } else {
            if (stateView != null) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setText(strData);
            }
        }
    }

    public void setBean(Activity activity, BookStoreCellBean model) {
        this.activity = activity;
        // schemeUrl is assigned before setBookImage, which passes it to the exposure tracker.
        schemeUrl = model == null ? "" : model.getScheme();
        setBookImage(model == null ? "" : model.getImageUrl());
        setBookName(model == null ? "" : model.getTitle());
        setBookAuthor(model == null ? "" : model.getAuthor());
        setBookDesc(model == null ? "" : model.getDesc());
        setBookClassify(model == null ? "" : model.getClassify());
        setBookState(model == null ? "" : model.getBookStateStr());
    }

    public void setMobclickAgent(int pageType, String channelName, int position) {
        this.pageType = pageType;
        this.channelName = channelName;
        this.position = position;
    }

    public void setRankLabelRes(int id) {
        if (rankLabelView != null) {
            rankLabelView.setBackgroundResource(id);
        }
    }

    public void setVipFreeLabel(int isFree) {
        // Only value 4 shows the VIP-free label; any other value hides it with GONE.
        vipFreeLabelView.setVisibility(isFree == 4 ? View.VISIBLE : View.GONE);
    }
}
