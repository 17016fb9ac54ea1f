/*
 * Shows one book as a horizontal row with cover, title, author, description, category, status and
 * two label images. setBean fills the row from a BookStoreCellBean and stores the activity and
 * scheme that a click later uses. setMobclickAgent stores the channel type, name and position read
 * by the click handler and by the cover loader. Call setMobclickAgent before setBean, because
 * setBookImage picks its loader from channelType at load time. A click records analytics chosen by
 * channelType, then opens the stored scheme.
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
 * 横排的封面+标题+介绍
 */
public class HBookItemSmallView extends FrameLayout {

    /**
     * The constructors set -1, which matches no case in the click switch, so until
     * setMobclickAgent runs a click only navigates.
     */
    private int channelType;
    private String channelName;

    private Activity activity;
    /**
     * Target opened on click and passed to the exposure loader; "" when the bean is null, and null
     * before setBean is first called.
     */
    private String scheme;

    private int position;

    private View rootView;
    private ImageView coverImage;
    private BoldTextView nameText;
    private TextView authorText;
    private TextView descText;
    private TextView classifyText;
    private TextView stateText;
    private ImageView rankLabel;
    private ImageView vipFreeLabel;

    public HBookItemSmallView(Context context) {
        super(context);
        channelType = -1;
        channelName = "";
        initView();
    }

    public HBookItemSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        channelType = -1;
        channelName = "";
        initView();
    }

    public HBookItemSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        channelType = -1;
        channelName = "";
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this FrameLayout, and inflate then
        // returns this view, so rootView is this.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_h_bookitem_small_layout, this);
        bindViews();
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // For channel 1 a URL event with the scheme is reported on top of the list event
                // from the switch below.
                if (channelType == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_H_SMALL_CLICK", scheme);
                }
                // Example: type 2, name "X", position 3 records IF_BOOK_RANK_LIST_CLICK with value
                // "频道：X，位置：3". Types 3 and 4 leave out the channel name, and any other type
                // records nothing.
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
                    case 3:
                        Map<String,String> map_finish = new HashMap<>();
                        map_finish.put("IF_BOOK_FINISH_LIST_CLICK","位置："+position);
                        FYAnalyticsHelper.recordEventWithParams(activity,"IF_BOOK_FINISH_LIST_CLICK",map_finish);
                        break;
                    case 4:
                        Map<String,String> map_sort = new HashMap<>();
                        map_sort.put("IF_BOOK_CLASSIFY_LIST_CLICK","位置："+position);
                        FYAnalyticsHelper.recordEventWithParams(activity,"IF_BOOK_CLASSIFY_LIST_CLICK",map_sort);
                        break;
                }
                // Runs for every channel type after the analytics, using the activity and scheme
                // from the latest setBean.
                BookJumpHelper.openExternalItem(activity,scheme);
            }
        });
    }

    /**
     * Each cast assumes the layout view with that id has this type. The setters check for null
     * before use.
     */
    private void bindViews() {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        nameText = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        authorText = (TextView) rootView.findViewById(R.id.tv_book_author);
        descText = (TextView) rootView.findViewById(R.id.tv_book_desc);
        classifyText = (TextView) rootView.findViewById(R.id.tv_book_classify);
        stateText = (TextView) rootView.findViewById(R.id.tv_book_state);
        rankLabel = (ImageView) rootView.findViewById(R.id.iv_rank_label);
        vipFreeLabel = (ImageView) rootView.findViewById(R.id.iv_vipfree_label);
    }

    private void setBookAuthor(String author) {
        if (authorText != null) {
            authorText.setText(author);
        }
    }

    private void setBookClassify(String classify) {
        // A blank category uses INVISIBLE, so the view keeps its space. Any other value sets
        // VISIBLE again, because an earlier setBean may have hidden it.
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
            // Channel 1 uses the loader that also takes the exposure event and the scheme, which
            // is why setBean assigns scheme before calling this. A null url is passed as "".
            if(channelType != 1)
                ImageLoader.loadTransformedImage(coverImage,url == null ? "" : url, 3, R.mipmap.fy_small_book_default_icon);
            else
                ImageLoader.loadImageWithStats(coverImage,url == null ? "" : url, 3, R.mipmap.fy_small_book_default_icon,"IF_BOOK_STORE_H_SMALL_EXPOSE",scheme);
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

    /**
     * A null bean turns every field into "", which clears the texts and hides the category and
     * status.
     */
    public void setBean(Activity activity,BookStoreCellBean cellBean) {
        this.activity = activity;
        scheme = cellBean == null ? "" : cellBean.getScheme();
        setBookImage(cellBean == null ? "" : cellBean.getImageUrl());
        setBookName(cellBean == null ? "" : cellBean.getTitle());
        setBookAuthor(cellBean == null ? "" : cellBean.getAuthor());
        setBookDesc(cellBean == null ? "" : cellBean.getDesc());
        setBookClassify(cellBean == null ? "" : cellBean.getClassify());
        setBookState(cellBean == null ? "" : cellBean.getBookStateStr());
    }

    /**
     * Only stores the values. They apply on the next click and on the next setBean's image load.
     */
    public void setMobclickAgent(int channelType, String channelName,int position) {
        this.channelType = channelType;
        this.channelName = channelName;
        this.position = position;
    }

    /**
     * The resource is applied as the background, not as the image source.
     */
    public void setRankLabelRes(int resId) {
        if(rankLabel != null) {
            rankLabel.setBackgroundResource(resId);
        }
    }

    /**
     * Visible only for the value 4. Any other value uses GONE, which removes the label from
     * layout.
     */
    public void setVipFreeLabel(int vipFree){
        vipFreeLabel.setVisibility(vipFree == 4 ? VISIBLE : GONE);
    }

}
