/*
 * Binds a list of category cells to rows that each show a circular image and a title. Tapping a
 * row records a category click event with the channel name and the row position, then opens the
 * cell's scheme through BookJumpHelper. A null cell is shown with an empty title and an empty
 * image URL with the default icon, and opens an empty scheme. The list is fixed at construction,
 * and only one view type exists.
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
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed in is kept as is. A null list gives zero rows.
     */
    private List<BookStoreCellBean> items;
    private Activity activity;

    private String channelName = "";

    public CategoryAdapter(List<BookStoreCellBean> items, Activity activity, String channelName) {
        this.items = items;
        this.activity = activity;

        // channelName only feeds the analytics message for clicks.
        this.channelName = channelName;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView categoryImage;
        private TextView categoryTitle;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            categoryImage = (CircleImageView) itemView.findViewById(R.id.iv_category_image);
            categoryTitle = (TextView) itemView.findViewById(R.id.tv_category_title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BookStoreCellBean item = items.get(position);
        CategoryItemViewHolder viewHolder = (CategoryItemViewHolder) holder;
        // The same default icon is passed for both fallback arguments of the loader.
        ImageLoader.loadImageDefault(viewHolder.categoryImage, item == null ? "" : item.getImageUrl(), R.mipmap.fy_category_default_icon, R.mipmap.fy_category_default_icon);
        viewHolder.categoryTitle.setText(item == null ? "" : item.getTitle());
        // A new listener is set on each bind, capturing the position and cell of this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CategoryAdapter.class);
                HashMap<String, String> map = new HashMap<>();
                map.put("IF_BOOK_STORE_HOME_CATEGORY_CLICK", "频道：" + channelName + "，位置：" + position);
                FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_STORE_HOME_CATEGORY_CLICK", map);

                BookJumpHelper.openExternalItem(activity, item == null ? "" : item.getScheme());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, since getItemViewType is not overridden.
        return new CategoryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_category_adapter_item_layout, parent, false));
    }
}
