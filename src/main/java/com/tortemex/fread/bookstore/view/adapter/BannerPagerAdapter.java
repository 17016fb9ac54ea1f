/*
 * Supplies the pages of a looping banner from a list of store cells. createItem inflates a page,
 * and bindBannerItem loads the cell's image and sets its click handler. getRealCount reports how
 * many real pages there are. The int type controls the reporting. Type 1 loads images with an
 * exposure stat tagged with the cell's scheme and reports clicks with the channel. Type 3 records
 * a finished-store click event. Every click then opens the cell's scheme.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.LoopPagerAdapter;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerPagerAdapter extends LoopPagerAdapter<BookStoreCellBean> {

    private Activity activity;

    /**
     * Held by reference, not copied. Pages read it by position, so any position passed in must be
     * below getRealCount.
     */
    private List<BookStoreCellBean> beans;

    private String channel = "";

    /**
     * Selects image loading and click reporting. 1 adds exposure and click stats, and 3 records
     * the finished-store click. Any other value only loads the image and opens the scheme.
     */
    private int type = -1;

    public BannerPagerAdapter(Activity activity, List<BookStoreCellBean> beans, String channel, int type) {
        this.activity = activity;
        this.beans = beans;
        this.type = type;
        this.channel = channel;
    }

    @Override
    public Object createItem(ViewGroup container, final int position) {
        // Inflated without a parent, then attached to the container here; the same view is
        // returned to the looping base adapter.
        final View view = View.inflate(activity, R.layout.book_store_viewpageitem, null);
        bindBannerItem(view, position);
        container.addView(view);
        return view;
    }

    /**
     * 绑定模块内容
     *
     * @param view
     * @param position
     */
    private void bindBannerItem(final View view, final int position) {
        // A null cell does not throw: the image URL and scheme both fall back to "" below.
        final BookStoreCellBean cellBean = beans.get(position);

        ImageView bannerImage = (ImageView) view.findViewById(R.id.store_recommand_image);
        // Captured once for the exposure stat and the type 1 click report. The jump at the end
        // reads the scheme from the cell again.
        final String schme = cellBean == null ? "" : cellBean.getScheme();

        if (type != 1) {
            ImageLoader.loadTransformedImage(bannerImage, cellBean == null ? "" : cellBean.getImageUrl(), 3, R.mipmap.fy_banner_default_icon);
        } else {
            ImageLoader.loadImageWithStats(bannerImage, cellBean == null ? "" : cellBean.getImageUrl(), 3, R.mipmap.fy_banner_default_icon, "IF_BOOK_STORE_BANNER_EXPOSE", schme);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BannerPagerAdapter.class);
                // A type 1 click is reported twice. The first report carries the scheme, and the
                // second carries parameters built from the channel and position. For example,
                // channel "x" and position 2 give "频道：x，位置：2".
                if (type == 1) {
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_BANNER_CLICK", schme);
                }
                switch (type) {
                    case 1:
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("IF_BOOK_STORE_HOME_BANNER_CLICK", "频道：" + channel + "，" +
                                "位置：" + position);
                        FYAnalyticsHelper.recordEventWithParams(activity,
                                "IF_BOOK_STORE_HOME_BANNER_CLICK", params);
                        break;
                    // The last case needs no break. Types other than 1 and 3 record nothing before
                    // the jump.
                    case 3: //完结书城
                        params = new HashMap<String, String>();
                        params.put("IF_BOOK_FINISH_BANNER_CLICK", "位置：" + position);
                        FYAnalyticsHelper.recordEventWithParams(activity,
                                "IF_BOOK_FINISH_BANNER_CLICK", params);
                }
                BookJumpHelper.openExternalItem(activity, cellBean == null ? "" : cellBean.getScheme());
            }
        });
    }

    @Override
    public List<BookStoreCellBean> getItems() {
        return beans;
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages.
        return beans == null ? 0 : beans.size();
    }
}
