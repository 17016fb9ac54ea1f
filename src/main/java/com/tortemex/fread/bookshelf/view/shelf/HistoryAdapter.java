/*
 * Lists reading-history books in a RecyclerView, one row per entry in a list shared with the
 * caller. Binding fills in the date, title, author, a progress timeline image and the cover, and
 * wires two buttons. The action button opens the book or comic once it is marked to read;
 * otherwise it marks the book and adds it to the shelf history. The delete button sends a delete
 * request, and its success callback removes the book from the list and refreshes. When a delete
 * empties the list, the history listener is told.
 */
package com.tortemex.fread.bookshelf.view.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.util.DensityUtil;
import com.tortemex.fread.bookshelf.view.FYShelfHistoryFragment;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.bookview.request2.DeleteHistoryRequest;
import com.tortemex.fread.comic.launch.ComicNavigator;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.mvp.MvpAppCompatActivity;

import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    private MvpAppCompatActivity activity;
    /**
     * Held by reference, so deletions below also change the caller's list.
     */
    private List<BookInfo> books;
    /**
     * Told when a delete leaves the list empty; it may be null.
     */
    private FYShelfHistoryFragment.HistoryActionListener listener;

    public HistoryAdapter(MvpAppCompatActivity activit, List<BookInfo> book, FYShelfHistoryFragment.HistoryActionListener listen){
        activity = activit;
        listener = listen;
        books = book;
    }

    /**
     * Walks the whole iterator and removes every entry with the same book id, not just the first
     * one; iterator.remove keeps the list change legal during the walk.
     */
    private void removeBook(Iterator<BookInfo> iterator, BookInfo history){
        while (iterator.hasNext()){
            BookInfo book = iterator.next();
            if(book.getBookId().equals(history.getBookId())){
                iterator.remove();
            }
        }
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        // A DensityUtil width under 720 picks the smaller row layout.
        if (DensityUtil.getScreenWidth(activity) < 720) {
            view = LayoutInflater.from(activity).inflate(R.layout.fy_shelfhistory_480item_layout, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.fy_shelfhistory_item_layout, parent, false);
        }

        return new HistoryViewHolder(view);
    }

    public void bindHolder(HistoryViewHolder holder, int position) {
        final BookInfo info = books.get(position);

        // The pattern is month digits, the localized month word, day digits, then the localized
        // day word.
        holder.dateText.setText(CommonUtils.formatDate(info.getCreateTime(), "MM"+ FrameworkApp.application.getString(R.string.pickerview_month) +"dd"+
                FrameworkApp.application.getString(R.string.pickerview_day))+"");
        // Appending an empty string shows a null name or author as the text null.
        holder.nameText.setText(info.getBookName() +"");
        holder.authorText.setText(info.getBookAuthor() + "");

        //添加进度条

        double f1 = info.getReadChapterNum();
        double f2 = info.getChapterTotalSize();
        // The share of chapters read picks one of four timeline images by quarter: 3 of 10
        // chapters gives 0.3, which lands in the second image.
        double progress = f1/f2;

        if(progress<=0.25) {
            holder.lineImage.setImageResource(R.mipmap.fy_timeline_01);
        }else if(progress>0.25 && progress<=0.5){
            holder.lineImage.setImageResource(R.mipmap.fy_timeline_02);
        }else if(progress>0.5 && progress<=0.75){
            holder.lineImage.setImageResource(R.mipmap.fy_timeline_03);
        }else if(progress>0.75 ){
            holder.lineImage.setImageResource(R.mipmap.fy_timeline_04);
        }

        // Rebound on every bind, so the listener always acts on the book now shown in this holder.
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HistoryAdapter.class);
                if (info.isToRead()) {
                    // Type 0 opens the book reader; any other type opens the comic viewer.
                    if (info.getType() == 0) {
                        BookLauncher.openBook(activity, info.getBookId());
                    } else {
                        ComicNavigator.openComic(activity, info.getBookId());
                    }
                } else {
                    // Marked before the shelf call returns, so a second tap opens the book instead
                    // of adding it again.
                    info.setToRead(true);
                    ShelfHistory.getInstance().addShelfHistory(info, new ShelfHistory.ShelfCallback() {
                        @Override
                        public void onResult(Object result) {
                            // A null result is reported as added; anything else is reported as
                            // already on the shelf.
                            CommonUtils.showToast(result == null ? R.string.fy_add_bookshelf_success : R.string.fy_add_bookshelf_repeat, false);
                        }
                    });

                    holder.actionText.setText(FrameworkApp.application.getString(R.string.fy_reading)+"");
                    holder.actionText.setBackgroundResource(R.drawable.fy_history_time_blue_selector);
                }
            }
        });
        // Button state is set on every bind because recycled holders still show the previous
        // book's state.
        if (info.isToRead()) {
            holder.actionText.setText(FrameworkApp.application.getString(R.string.fy_reading)+"");
            holder.actionText.setBackgroundResource(R.drawable.fy_history_time_blue_selector);
        } else {
            holder.actionText.setText(FrameworkApp.application.getString(R.string.fy_download)+"");
            holder.actionText.setBackgroundResource(R.drawable.fy_history_time_red_selector);
        }
        ImageLoader.loadImage(holder.coverImage, info.getBookCoverPicUrl());
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HistoryAdapter.class);
                // Only the success callback changes the list; the error callback does nothing.
                new DeleteHistoryRequest(activity, info.getBookId(), new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        removeBook(books.iterator(),info);
                        if (books == null || books.size() == 0) {
                            if (listener != null) {
                                listener.onAction();
                            }
                        }
                        // A full refresh is used because removeBook may drop more than one row.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onResult(String errorCode) {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Looks up each row view once per inflated item, so binding avoids repeated findViewById
     * calls.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder{
        private TextView dateText;
        private ImageView lineImage;
        private ImageView coverImage;
        private TextView nameText;
        private TextView authorText;
        private TextView actionText;
        private TextView deleteText;
        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.history_left_tv);
            lineImage = (ImageView) itemView.findViewById(R.id.history_line_iv);
            coverImage = (ImageView) itemView.findViewById(R.id.history_book_iv);
            nameText = (TextView) itemView.findViewById(R.id.history_book_name);
            authorText = (TextView) itemView.findViewById(R.id.history_book_authr);
            actionText = (TextView) itemView.findViewById(R.id.history_book_open_download);
            deleteText = (TextView) itemView.findViewById(R.id.history_book_delete);
        }
    }

    /**
     * Swaps the list without notifying, so the caller must refresh the view afterwards.
     */
    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds HistoryViewHolder, so this cast holds.
        bindHolder((HistoryViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
