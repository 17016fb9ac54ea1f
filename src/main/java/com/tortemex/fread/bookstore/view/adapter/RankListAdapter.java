/*
 * Lists ranked books, showing the first entry as a large card and the rest as small cards.
 * Positions 0, 1 and 2 get the first, second and third rank labels. Each card receives source 2,
 * the channel and its position through setMobclickAgent. The caller sets or appends the book list,
 * and getPageCount derives how many pages of ten it spans.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemBigView;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private String channel = "";

    private List<BookStoreCellBean> books;

    public RankListAdapter(Activity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public int getPageCount() {
        // Ceiling of count / 10. For 23 books, 23 % 10 = 3, giving 2 + 1 = 3 pages. 20 books give
        // 2 pages and 0 books give 0.
        return (this.getItemCount() % 10 == 0) ? (this.getItemCount() / 10) : (this.getItemCount() / 10 + 1);
    }

    public void setBooks(List<BookStoreCellBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list given to setBooks, so the caller's list grows too. Before setBooks the
     * books are dropped.
     */
    public void appendBooks(List<BookStoreCellBean> books) {
        if (this.books != null) {
            this.books.addAll(books);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 第一名用大图样式, 其余用小图样式
        if (position == 0) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null book returns early, leaving the holder with whatever it showed before.
        BookStoreCellBean model = books.get(position);
        if (model == null) {
            return;
        }

        BigBookViewHolder bigHolder;
        SmallBookViewHolder smallHolder;
        switch (getItemViewType(position)) {
            case 1:
                bigHolder = (BigBookViewHolder) holder;
                bigHolder.bigBookView.setBean(activity, model);
                bigHolder.bigBookView.setMobclickAgent(2, channel, position);
                // Type 1 only occurs at position 0, so this always sets the first-place label.
                bigHolder.bigBookView.setRankLabelRes((position == 0) ? R.mipmap.fy_rank_first_label : 0);

                break;
            case 2:

                smallHolder = (SmallBookViewHolder) holder;
                smallHolder.bookItemView.setMobclickAgent(2, channel, position);
                smallHolder.bookItemView.setBean(activity, model);

                // Small cards start at position 1. Every branch sets a label value, so a recycled
                // card never keeps the label from its previous position.
                if (position == 1) {
                    smallHolder.bookItemView.setRankLabelRes(R.mipmap.fy_rank_second_label);
                } else if (position == 2) {
                    smallHolder.bookItemView.setRankLabelRes(R.mipmap.fy_rank_third_label);
                } else {
                    smallHolder.bookItemView.setRankLabelRes(0);
                }

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Only types 1 and 2 exist, matching getItemViewType.
        switch (viewType) {
            case 1:

                holder = new BigBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hbig,
                        parent, false));

                break;
            case 2:

                holder = new SmallBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall,
                        parent, false));

                break;
        }

        return holder;
    }

    private class BigBookViewHolder extends RecyclerView.ViewHolder {

        private HBookItemBigView bigBookView;

        public BigBookViewHolder(View itemView) {
            super(itemView);
            bigBookView = (HBookItemBigView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class SmallBookViewHolder extends RecyclerView.ViewHolder {

        private HBookItemSmallView bookItemView;

        public SmallBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }
}
