/*
 * Shows a list of books as square cards in a RecyclerView with a single view type. setBooks
 * replaces the list by reference and appendBooks extends it, each followed by a full rebind.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookSquareView;

import java.util.List;

public class SquareBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    private List<BookStoreCellBean> books;

    public SquareBookAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setBooks(List<BookStoreCellBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list given to setBooks, so the caller's list grows too. Without a prior
     * setBooks the books are dropped.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, leaving the recycled card with its previous content.
        BookStoreCellBean model = books.get(position);
        if (model == null) {
            return;
        }

        SquareBookViewHolder smallHolder = (SquareBookViewHolder) holder;
        smallHolder.squareBookView.setBean(activity, model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position shares this layout because getItemViewType is not overridden.
        return new SquareBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsquare, parent, false));
    }

    private class SquareBookViewHolder extends RecyclerView.ViewHolder {

        private HBookSquareView squareBookView;

        public SquareBookViewHolder(View itemView) {
            super(itemView);
            squareBookView = (HBookSquareView) itemView.findViewById(R.id.book_item_view);
        }
    }
}
