/*
 * Adapter for small book cells, paged 10 per request. setBooks replaces the data, appendBooks adds
 * to it, and getPageCount turns the row count into loaded pages so a caller can ask for the next
 * one.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;

import java.util.List;

public class BookItemSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BookStoreCellBean> books;
    private Activity activity;

    public BookItemSmallAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rounds up. For example, 25 rows give 25/10 = 2 plus 1 for the remainder, so 3 pages, 20 rows
     * give 2, and 0 rows give 0.
     */
    public int getPageCount() {
        // 每页显示10条
        return getItemCount() % 10 == 0 ? getItemCount() / 10 : (getItemCount() / 10 + 1);
    }

    public void setBooks(List<BookStoreCellBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setBooks has supplied a list. Otherwise it adds into that same list
     * object, so the caller's list grows too.
     */
    public void appendBooks(List<BookStoreCellBean> appends) {
        if (books != null) {
            books.addAll(appends);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false);
        return new BookItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookItemViewHolder vh = (BookItemViewHolder) holder;
        // The row position is passed to the cell before binding, along with a fixed number and an
        // empty string.
        vh.bookView.setMobclickAgent(4, "", position);
        vh.bookView.setBean(activity, books.get(position));
    }

    private class BookItemViewHolder extends RecyclerView.ViewHolder {

        private HBookItemSmallView bookView;

        public BookItemViewHolder(View itemView) {
            super(itemView);
            bookView = itemView.findViewById(R.id.book_item_view);
        }
    }

}
