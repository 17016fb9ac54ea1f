/*
 * Shows a feed of HotSpotInfo items in one of three layouts, chosen by each item's layout type. A
 * footer row always sits at the last position. getItemCount adds one to the data size for that
 * footer, and getItemViewType returns 153 for it. Binding the footer looks up its loading and
 * end-of-list views and shows one of them according to hasMore. updateHasMore changes the flag and
 * rebinds only the footer.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrevia.common.view.base.MultiTypeAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowBigView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowItemView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowSmallView;
import com.tortemex.fread.bookstore.view.informationflow.ListDividerDecoration;

import java.util.Collection;

/**
 * 资讯列表adapter
 */

public class InformationFlowAdapter extends MultiTypeAdapter {

    /**
     * Set only when the footer row is bound. updateLoadingState relies on them, so it is called
     * only from that branch.
     */
    private View loadingView;
    private View loadingOverView;

    /**
     * True shows the loading view and false shows the end-of-list view.
     */
    private boolean hasMore = true;

    public InformationFlowAdapter(Context context) {
        super(context);
    }

    private void updateLoadingState() {
        if (hasMoreItems()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingOverView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingOverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void convertWithViewType(RecyclerView.ViewHolder holder, Object bean, int position, int viewType) {

        HotSpotInfo model = null;
        // A bean that is not a HotSpotInfo leaves model null, so content rows skip binding.
        if (bean instanceof HotSpotInfo) {
            model = (HotSpotInfo) bean;
        }

        switch (viewType) {
        case 1:
            if (model != null)
                ((FYInformationflowBigView)holder.itemView.findViewById(R.id.information_flow_item)).setActor(model.getAuthor()).setCover((String) model.getImgs().get(0)).setCommentCount(model.getCommentNum() + "评").setTitle(model.getContent());
            break;
        case 2:
            if (model != null)
                ((FYInformationflowSmallView)holder.itemView.findViewById(R.id.information_flow_item)).setActor(model.getAuthor()).setCover((String) model.getImgs().get(0)).setCommentCount(model.getCommentNum() + "评").setTitle(model.getContent());
            break;
        case 3:
            if (model != null)
                ((FYInformationflowItemView)holder.itemView.findViewById(R.id.information_flow_item)).setActor(model.getAuthor()).setImageList(model.getImgs()).setCommentCount(model.getCommentNum() + "评").setTitle(model.getContent());
            break;
        case 153:
            loadingOverView = holder.itemView.findViewById(R.id.information_flow_loading_over);
            loadingView = holder.itemView.findViewById(R.id.information_flow_loading_loading);
            updateLoadingState();
            break;
        }
    }

    @Override
    public void registerLayouts() {
        registerLayout(1, R.layout.fy_information_flow_big_img_layout);
        registerLayout(3, R.layout.fy_information_flow_item_layout);
        registerLayout(2, R.layout.fy_information_flow_small_img_layout);
        // 153: 列表末尾的加载状态item
        registerLayout(153, R.layout.fy_information_flow_loading_layout);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Rebinds only the last position, which is always the footer. setHasMore alone changes the
     * flag but waits for some later rebind.
     */
    public void updateHasMore(boolean hasMore) {
        setHasMore(hasMore);

        // 只更新最后一个item
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    protected boolean isItemHidden(int position) {
        // Only the footer position counts as hidden.
        return getItemViewType(position) == 153;
    }

    @Override
    public int getItemCount() {
        // Always one more than the data. With no data the count is 1 and position 0 is the footer.
        return getData().size() + 1;
    }

    public boolean hasMoreItems() {
        return hasMore;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new ListDividerDecoration(context, 0, R.drawable.information_flow_line_drawable);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items the count is 6 and position 5 returns 153. Positions 0 to 4 use the item's
        // own layout type, which needs a layout registered in registerLayouts.
        if (position == getItemCount() - 1) {
            return 153;
        }
        return ((HotSpotInfo) getData().get(position)).getLayoutType();
    }

    /**
     * Inserts at index 0, so new items appear above existing ones while the footer stays last.
     */
    public void addItems(Collection bookStoreCellBeens) {
        addDataAt(0, bookStoreCellBeens);
    }
}
