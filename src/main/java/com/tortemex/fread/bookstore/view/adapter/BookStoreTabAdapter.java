/*
 * Renders one book store channel as a vertical list in which each row's layout is chosen by the
 * row item's model type. getItemViewType maps each known model type to the same number and
 * everything else, including null items, to -1. onCreateViewHolder inflates one layout per type,
 * and onBindViewHolder fills it from the item's cell list or single local cell. Click handlers
 * record an analytics event carrying channelName and a position, then open the cell's scheme
 * through BookJumpHelper. The most recently bound banner pager is kept in a field so that
 * startBannerAutoPlay and stopBannerAutoPlay can act on it from outside the list.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemBigView;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;
import com.tortemex.fread.bookstore.view.widget.HBookSquareView;
import com.tortemex.fread.bookstore.view.widget.VAudioSmallView;
import com.tortemex.fread.bookstore.view.widget.VBookItemSquareView;
import com.tortemex.fread.bookstore.view.widget.VBookItemView;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.viewpager.PagerContainer;
import com.tortemex.fread.commonlib.view.viewpager.ScalePageTransformer;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.commonlib.view.widget.MarqueeView;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookStoreTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every widget bind, image load, analytics record and jump in this adapter uses this activity
     * as its context.
     */
    private Activity activity;// 1 轮播图；2 跑马灯; 3 分类列表 ; 5 title text; 6 hsmall;
    // 7 vbook;8 htwo;9.hbig;11 hsquare;12 vsquare;13 v audio small


    private String channelName = "";

    public BookStoreTabAdapter(Activity activity, String channelName) {

        this.activity = activity;
        this.channelName = channelName;
    }

    /**
     * Reassigned on every bind of a banner row, so with several banner rows it holds the one bound
     * last. It stays null until the first banner bind, and until then start and stop do nothing.
     */
    private LoopViewPager bannerViewPager;

    /**
     * Uses the same 3000 ms interval that onBindViewHolder uses when it restarts a banner.
     */
    public void startBannerAutoPlay() {
        if (bannerViewPager != null) {
            bannerViewPager.startAutoScroll(3000L);
        }
    }

    public void stopBannerAutoPlay() {
        if (bannerViewPager != null) {
            bannerViewPager.stopAutoScroll();
        }
    }

    /**
     * setItems keeps the caller's list itself, not a copy, so appendItems adds rows into that same
     * list object.
     */
    private List<BookStoreTypeIBean> items;

    public void setItems(List<BookStoreTypeIBean> items) {
        this.items = items;
        notifyDataSetChanged();

    }

    /**
     * Appended rows are dropped if setItems was never called or was given null. Each append
     * rebinds the whole list rather than only the new range.
     */
    public void appendItems(List<BookStoreTypeIBean> subList) {
        if (items != null) {
            items.addAll(subList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Known model types map to themselves. Any other value, such as 4 or 10, and any null item
     * give -1, which onCreateViewHolder inflates as a NoTypeViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        BookStoreTypeIBean item = items.get(position);
        if (item == null) return -1;
        switch (item.getModelType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            default:
                return -1;
        }
    }

    /**
     * Holder for view type -1. onBindViewHolder has no case for it, so the inflated placeholder
     * layout is shown unchanged.
     */
    private class NoTypeViewHolder extends RecyclerView.ViewHolder {
        public NoTypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BookStoreTypeIBean item = items.get(position);
        // A null item is skipped here, and getItemViewType already gave it type -1, so no typed
        // holder is ever cast for it.
        if (item == null) return;
        switch (getItemViewType(position)) {
            case 1:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

                LoopViewPager loopViewPager = (LoopViewPager) bannerViewHolder.pagerContainer.getViewPager();
                // Disabling child clipping lets pages draw outside their own bounds. With two
                // offscreen pages kept on each side, neighbouring banners stay laid out while the
                // transformer scales them.
                loopViewPager.setClipChildren(false);
                loopViewPager.setOffscreenPageLimit(2);
                loopViewPager.setPageTransformer(false, new ScalePageTransformer(0.15f, 0f, 0f, 0f));
                // Auto scroll is stopped before the adapter is swapped, because a reused holder
                // may still be scrolling its previous banner list. It restarts only after the new
                // adapter from this item's cells is set.
                loopViewPager.stopAutoScroll();
                loopViewPager.setAdapter(new BannerPagerAdapter(activity, item.getList(), channelName, 1));
                loopViewPager.startAutoScroll(3000L);

                // The indicator is attached after setAdapter so it reads the new page set.
                bannerViewHolder.pageIndicator.setViewPager(loopViewPager);
                bannerViewPager = loopViewPager;
                break;
            case 2:
                MarqueeViewHolder marqueeViewHolder = (MarqueeViewHolder) holder;
                // A null cell becomes an empty string rather than being skipped. This keeps notice
                // index i equal to cell index i, which the click handler relies on. A null or
                // empty cell list shows an empty notice list.
                List<String> list = new ArrayList<>();
                if (item.getList() != null && !item.getList().isEmpty()) {
                    for (BookStoreCellBean bean : item.getList()) {
                        list.add(bean == null ? "" : bean.getTitle());
                    }
                }
                marqueeViewHolder.marqueeView.showNotices(list);
                marqueeViewHolder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, TextView textView) {

                        HashMap<String, String> map = new HashMap<>();
                        map.put("IF_BOOK_STORE_HOME_MARQUEE_CLICK", "频道：" + channelName + "，位置：" + position);
                        FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_STORE_HOME_MARQUEE_CLICK", map);


                        BookStoreCellBean bookStoreCellBean = null;
                        // If the notice index is past the end of the cell list, or the list is
                        // null, the jump is made with an empty scheme instead of failing.
                        if (item.getList() != null && item.getList().size() > position) {
                            bookStoreCellBean = item.getList().get(position);
                        }
                        BookJumpHelper.openExternalItem(activity, bookStoreCellBean == null ? "" : bookStoreCellBean.getScheme());
                    }
                });
                break;
            case 3:
                CategoryListViewHolder categoryListViewHolder = (CategoryListViewHolder) holder;
                // Each bind builds a new layout manager and a new CategoryAdapter over this item's
                // cells, so a reused holder never shows the categories of its previous row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                //设置为横向滑动
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                categoryListViewHolder.categoryRecyclerView.setLayoutManager(layoutManager);
                CategoryAdapter categoryAdapter = new CategoryAdapter(item.getList(), activity, channelName);
                categoryListViewHolder.categoryRecyclerView.setAdapter(categoryAdapter);
                break;
            case 5:
                TitleViewHolder titlesViewHolder = (TitleViewHolder) holder;
                titlesViewHolder.titleView.setText(item.getTitle());
                // The divider is hidden only when the row directly above is a two-column row of
                // type 8. With types [8, 8, 5], the title at position 2 hides it; with [6, 5] it
                // shows. A title at position 0 always shows it.
                int lastPostion = position - 1;
                if (lastPostion >= 0 && getItemViewType(lastPostion) == 8) {
                    titlesViewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    titlesViewHolder.dividerView.setVisibility(View.VISIBLE);
                }
                break;

            case 6:
                HSmallViewHolder hSmallViewHolder = (HSmallViewHolder) holder;
                hSmallViewHolder.bookItemView.setMobclickAgent(1, channelName, position);
                hSmallViewHolder.bookItemView.setBean(activity, item.getLocalBookStoreCellBean());
                // The cell's book type string is parsed to an integer for the label. A missing
                // cell passes an empty string.
                hSmallViewHolder.bookItemView.setVipFreeLabel(NumberUtils.toInteger(item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getBookType()));
                break;

            case 7:
                VBookViewHolder vBookViewHolder = (VBookViewHolder) holder;
                // localPosition modulo 3 picks the column in a three-column grid. Column 0 gets
                // 10dp left and 5dp right, column 1 gets 6dp and 5dp, and column 2 gets 5dp and
                // 10dp, all with 7dp top and bottom. For example, localPosition 4 gives 4 % 3 = 1,
                // so 6dp on the left.
                if (item.getLocalPosition() % 3 == 0) {
                    vBookViewHolder.itemRoot.setPadding(CommonUtils.dp2px(10f), CommonUtils.dp2px(7f), CommonUtils.dp2px(5f), CommonUtils.dp2px(7f));
                } else if (item.getLocalPosition() % 3 == 1) {
                    vBookViewHolder.itemRoot.setPadding(CommonUtils.dp2px(6f), CommonUtils.dp2px(7f), CommonUtils.dp2px(5f), CommonUtils.dp2px(7f));
                } else {
                    vBookViewHolder.itemRoot.setPadding(CommonUtils.dp2px(5f), CommonUtils.dp2px(7f), CommonUtils.dp2px(10f), CommonUtils.dp2px(7f));
                }
                vBookViewHolder.bookItemView.setMobclickAgent(1, channelName, position);
                // Vertical items bind through setBookStoreCellBean, while the horizontal types 6,
                // 9 and 11 use setBean.
                vBookViewHolder.bookItemView.setBookStoreCellBean(activity, item.getLocalBookStoreCellBean());
                vBookViewHolder.bookItemView.setVipFreeLabel(NumberUtils.toInteger(item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getBookType()));
                break;

            case 8:
                final HTwoViewHolder hTwoViewHolder = (HTwoViewHolder) holder;
                // Like the other cases, a missing cell gives an empty string. The scheme
                // read here is shared by the click report and the exposure tracking.
                final String scheme = item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getScheme();
                // Even localPosition is the left column, with 10dp left and 5dp right; odd is the
                // right column, with the sides reversed, plus 8dp top and bottom. For example,
                // localPosition 3 is odd and gets 10dp on the right.
                if (item.getLocalPosition() % 2 == 0) {
                    hTwoViewHolder.itemRoot.setPadding(CommonUtils.dp2px(10f), CommonUtils.dp2px(8f), CommonUtils.dp2px(5f), CommonUtils.dp2px(8f));
                } else {
                    hTwoViewHolder.itemRoot.setPadding(CommonUtils.dp2px(5f), CommonUtils.dp2px(8f), CommonUtils.dp2px(10f), CommonUtils.dp2px(8f));
                }
                // The final position captured at bind time is the adapter position, so the list
                // click event carries the row index. A rebind sets a new listener with the new
                // values.
                hTwoViewHolder.bookImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, BookStoreTabAdapter.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                        FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", map);

                        // Here this is the anonymous click listener, not the adapter.
                        AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_HTWO_CLICK", scheme);

                        // The cell is read again at click time for the jump, while the report
                        // above uses the scheme captured at bind time.
                        BookJumpHelper.openExternalItem(activity, item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getScheme());
                    }
                });

                // The exposure event is tagged with the same captured scheme as the click report,
                // so both events for one cell share a key. A missing cell loads an empty URL, with
                // the default icon given as fallback.
                ImageLoader.loadImageWithStats(hTwoViewHolder.bookImage, item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getImageUrl(), 3, R.mipmap.fy_active_default_icon, "IF_BOOK_STORE_HTWO_EXPOSE", scheme);

                break;
            case 9:
                HBigViewHolder hBigViewHolder1 = (HBigViewHolder) holder;
                hBigViewHolder1.bookItemView.setMobclickAgent(1, channelName, position);
                hBigViewHolder1.bookItemView.setBean(activity, item.getLocalBookStoreCellBean());
                // Same binding as type 6, with the large horizontal widget and its VIP/free label.
                hBigViewHolder1.bookItemView.setVipFreeLabel(NumberUtils.toInteger(item.getLocalBookStoreCellBean() == null ? "" : item.getLocalBookStoreCellBean().getBookType()));
                break;
            case 11:
                HSquareViewHolder hSquareViewHolder = (HSquareViewHolder) holder;
                hSquareViewHolder.bookItemView.setMobclickAgent(1, channelName, position);
                // Square horizontal items get no VIP/free label, unlike types 6, 7 and 9.
                hSquareViewHolder.bookItemView.setBean(activity, item.getLocalBookStoreCellBean());
                break;
            case 12:
                VSquareViewHolder vSquareViewHolder = (VSquareViewHolder) holder;
                // Same three-column padding rule as type 7.
                if (item.getLocalPosition() % 3 == 0) {
                    vSquareViewHolder.itemRoot.setPadding(CommonUtils.dp2px(10f), CommonUtils.dp2px(7f), CommonUtils.dp2px(5f), CommonUtils.dp2px(7f));
                } else if (item.getLocalPosition() % 3 == 1) {
                    vSquareViewHolder.itemRoot.setPadding(CommonUtils.dp2px(6f), CommonUtils.dp2px(7f), CommonUtils.dp2px(5f), CommonUtils.dp2px(7f));
                } else {
                    vSquareViewHolder.itemRoot.setPadding(CommonUtils.dp2px(5f), CommonUtils.dp2px(7f), CommonUtils.dp2px(10f), CommonUtils.dp2px(7f));
                }
                vSquareViewHolder.bookItemView.setMobclickAgent(1, channelName, position);
                vSquareViewHolder.bookItemView.setBookStoreCellBean(activity, item.getLocalBookStoreCellBean());
                break;
            case 13:
                AudioListViewHolder audioListViewHolder = (AudioListViewHolder) holder;
                // Children are cleared first because the holder may be reused from another audio
                // row. For a null or empty list, the method returns here and leaves the flow
                // empty. Otherwise one new VAudioSmallView is created per cell, and all of them
                // share the row's adapter position for tracking.
                audioListViewHolder.flowLayout.removeAllViews();
                if (item.getList() == null || item.getList().isEmpty())
                    return;
                for (BookStoreCellBean storeCellBean : item.getList()) {
                    VAudioSmallView audioSmallView = new VAudioSmallView(activity);
                    audioSmallView.setMobclickAgent(1, channelName, position);
                    audioSmallView.setBookStoreCellBean(activity, storeCellBean);
                    audioListViewHolder.flowLayout.addView(audioSmallView);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every value getItemViewType can return has a case below, so the null from the default
        // branch is not reached through this adapter's own type mapping.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case -1:
                viewHolder = new NoTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_notype_layout, parent, false));
                break;
            case 1:
                viewHolder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_banner_layout, parent, false));
                break;

            case 2:
                viewHolder = new MarqueeViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_marquee_layout, parent, false));
                break;
            case 3:
                viewHolder = new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_category_layout, parent, false));
                break;
            case 5:
                viewHolder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_titles_layout, parent, false));
                break;

            case 6:
                viewHolder = new HSmallViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false));
                break;

            case 7:
                viewHolder = new VBookViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_book_v, parent, false));
                break;

            case 8:
                viewHolder = new HTwoViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_htwo_layout, parent, false));
                break;

            case 9:
                viewHolder = new HBigViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_book_hbig, parent, false));
                break;
            case 11:
                viewHolder = new HSquareViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_book_hsquare, parent, false));
                break;
            case 12:
                viewHolder = new VSquareViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_book_vsquare, parent, false));
                break;
            case 13:
                viewHolder = new AudioListViewHolder(LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.fy_bookstore_tab_adapter_book_v_audio_small, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * onBindViewHolder casts the container's inner pager to LoopViewPager, so this layout's
     * pager_container must hold one.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private PagerContainer pagerContainer;
        private LoopVPIndicator pageIndicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            pagerContainer = (PagerContainer) itemView.findViewById(R.id.pager_container);
            pageIndicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }


    private class MarqueeViewHolder extends RecyclerView.ViewHolder {
        private MarqueeView marqueeView;

        public MarqueeViewHolder(View itemView) {
            super(itemView);
            marqueeView = (MarqueeView) itemView.findViewById(R.id.marqueeView);
        }
    }

    private class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView categoryRecyclerView;

        public CategoryListViewHolder(View itemView) {
            super(itemView);
            categoryRecyclerView = (RecyclerView) itemView.findViewById(R.id.category_recycler_view);
        }
    }

    /**
     * dividerView is shown or hidden on each bind, depending on the row above.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private BoldTextView titleView;
        private View dividerView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (BoldTextView) itemView.findViewById(R.id.tv_type_title);
            dividerView = itemView.findViewById(R.id.view_divider);
        }
    }

    private class HSmallViewHolder extends RecyclerView.ViewHolder {
        private HBookItemSmallView bookItemView;

        public HSmallViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * itemRoot is the LinearLayout whose padding is set per grid column on each bind.
     */
    private class VBookViewHolder extends RecyclerView.ViewHolder {
        private VBookItemView bookItemView;
        private LinearLayout itemRoot;

        public VBookViewHolder(View itemView) {
            super(itemView);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            bookItemView = (VBookItemView) itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * Only the image is held. Both its click listener and its image load are set on every bind.
     */
    private class HTwoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemRoot;
        private ImageView bookImage;

        public HTwoViewHolder(View itemView) {
            super(itemView);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            bookImage = (ImageView) itemView.findViewById(R.id.iv_book_image);

        }
    }

    private class HBigViewHolder extends RecyclerView.ViewHolder {
        private HBookItemBigView bookItemView;

        public HBigViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemBigView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class HSquareViewHolder extends RecyclerView.ViewHolder {
        private HBookSquareView bookItemView;

        public HSquareViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookSquareView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class VSquareViewHolder extends RecyclerView.ViewHolder {
        private VBookItemSquareView bookItemView;
        private LinearLayout itemRoot;

        public VSquareViewHolder(View itemView) {
            super(itemView);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            bookItemView = (VBookItemSquareView) itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * The FlowLayout's children are discarded and rebuilt on every bind, one view per audio cell.
     */
    private class AudioListViewHolder extends RecyclerView.ViewHolder {
        private FlowLayout flowLayout;

        public AudioListViewHolder(View itemView) {
            super(itemView);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.float_layout);
        }
    }
}
