/*
 * Renders a book store tab as a list of modules, each shown as a row chosen by the module's model
 * type. Type 1 is a looping banner carousel, 6 a small book card and 10 a finished-books entry.
 * Any other type, or a null module, gets an empty row. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. The banner row
 * keeps its pager in a field, so the host can pause and resume auto scrolling through
 * stopAutoScroll and startAutoScroll.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.viewpager.PagerContainer;
import com.tortemex.fread.commonlib.view.viewpager.ScalePageTransformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStoreTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Pager of the most recently bound banner row. It is null until a type 1 row is bound, so the
     * scroll methods do nothing before then. If several banner rows exist, only the last one bound
     * is controlled.
     */
    private LoopViewPager bannerViewPager;
    private List<BookStoreTypeIBean> items;

    public BookStoreTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void startAutoScroll() {
        if (bannerViewPager != null) {
            // Same interval value that onBindViewHolder uses when it restarts the banner.
            bannerViewPager.startAutoScroll(3000L);
        }
    }

    /**
     * Keeps the caller's list by reference and rebinds every row.
     */
    public void setItems(List<BookStoreTypeIBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void stopAutoScroll() {
        if (bannerViewPager != null) {
            bannerViewPager.stopAutoScroll();
        }
    }

    /**
     * Adds into the list given to setItems, so the caller's list grows too. Before any setItems
     * call the list is null and the new items are dropped.
     */
    public void appendItems(List<BookStoreTypeIBean> items) {
        if (this.items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Known model types map to themselves and everything else maps to -1. onCreateViewHolder
        // therefore only sees 1, 6, 10 or -1. For example, model type 7 gives -1, which produces
        // an empty row.
        BookStoreTypeIBean model = items.get(position);
        if (model == null) {
            return -1;
        }
        // 1: 轮播图, 6: 小图书籍, 10: 完本入口, 其它: 无类型
        switch (model.getModelType()) {
            case 1:
                return 1;
            case 6:
                return 6;
            case 10:
                return 10;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null module binds nothing; getItemViewType has already given it the empty row type.
        BookStoreTypeIBean model = items.get(position);
        if (model == null) {
            return;
        }
        switch (getItemViewType(position)) {
            case 1:
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;

                // Clipping is disabled and two offscreen pages are kept on each side, so
                // neighbouring pages can draw beside the current one. Any running auto scroll is
                // stopped before the fresh adapter is installed, and restarted afterwards.
                bannerViewPager = (LoopViewPager) bannerHolder.pagerContainer.getViewPager();
                bannerViewPager.setClipChildren(false);
                bannerViewPager.setOffscreenPageLimit(2);
                bannerViewPager.setPageTransformer(false, new ScalePageTransformer(0.1f, 0f, 0f, 0f));
                bannerViewPager.stopAutoScroll();
                // The banner gets an empty channel and type 3. Its clicks record the
                // finished-store event, and its images load without exposure stats.
                bannerViewPager.setAdapter(new BannerPagerAdapter(activity, model.getList(), "", 3));
                bannerViewPager.startAutoScroll(3000L);

                bannerHolder.indicator.setViewPager(bannerViewPager);
                break;
            case 6:
                SmallBookViewHolder smallHolder = (SmallBookViewHolder) holder;
                // Passes 3, an empty channel and the row position to the card's setMobclickAgent
                // before binding the book.
                smallHolder.bookView.setMobclickAgent(3, "", position);
                smallHolder.bookView.setBean(activity, model.getLocalBookStoreCellBean());
                break;
            case 10:
                String jumpScheme = "";
                String rightDesc = "";

                // The right-hand text and jump scheme come from the first cell of the module's
                // list. A null or empty list leaves both as "" while the title is still shown.
                if (model.getList() != null && !model.getList().isEmpty()) {
                    rightDesc = ((BookStoreCellBean) model.getList().get(0)).getDesc();
                    jumpScheme = ((BookStoreCellBean) model.getList().get(0)).getScheme();
                }

                FinishBookViewHolder finishViewHolder = (FinishBookViewHolder) holder;
                finishViewHolder.leftDesc.setText(model.getTitle());
                finishViewHolder.rightDesc.setText(rightDesc);

                // Copied into a final local because the anonymous listener cannot capture
                // jumpScheme, which is reassigned above.
                final String scheme = jumpScheme;
                finishViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, BookStoreTypeAdapter.class);
                        {
                            Map<String, String> params = new HashMap<String, String>();
                            // The click event is recorded before the scheme is opened.
                            params.put("IF_BOOK_FINISH_BTN_CLICK", "全部完本按钮");
                            FYAnalyticsHelper.recordEventWithParams(activity,
                                    "IF_BOOK_FINISH_BTN_CLICK", params);
                        }
                        BookJumpHelper.openExternalItem(activity, scheme);
                    }
                });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Each value returned by getItemViewType has a layout here; -1 inflates a placeholder that
        // onBindViewHolder never fills.
        switch (viewType) {
            case 1:
                holder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_banner_layout,
                        parent, false));
                break;
            case 6:
                holder = new SmallBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall,
                        parent, false));
                break;
            case 10:

                holder = new FinishBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_finish_book_type_layout,
                        parent, false));

                break;
            case -1:

                holder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_notype_layout,
                        parent, false));

                break;
        }
        return holder;
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private PagerContainer pagerContainer;
        private LoopVPIndicator indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            // The container's pager is the one onBindViewHolder configures and stores in
            // bannerViewPager.
            pagerContainer = (PagerContainer) itemView.findViewById(R.id.pager_container);
            indicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }

    private class SmallBookViewHolder extends RecyclerView.ViewHolder {

        private HBookItemSmallView bookView;

        public SmallBookViewHolder(View itemView) {
            super(itemView);
            bookView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class FinishBookViewHolder extends RecyclerView.ViewHolder {

        private TextView leftDesc;
        private TextView rightDesc;

        public FinishBookViewHolder(View itemView) {
            super(itemView);
            rightDesc = (TextView) itemView.findViewById(R.id.tv_right_desc);
            leftDesc = (TextView) itemView.findViewById(R.id.tv_left_desc);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
