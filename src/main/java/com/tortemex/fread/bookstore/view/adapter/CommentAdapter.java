/*
 * Shows a list of comments, each through a CommentItemView that receives the comment type fixed at
 * construction, its comment and the current source tag. setItems replaces the list reference and
 * appendItems adds into it. getPageCount turns the row count into pages of 10.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.view.widget.CommentItemView;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommetIBean> comments;
    private Context context;

    private int commentType;
    private String sourceTag;

    public CommentAdapter(Context context, int commentType) {
        this.context = context;
        this.commentType = commentType;
    }

    /**
     * Ceiling division by 10: 25 rows give 25 / 10 + 1 = 3 pages, 20 give 2, and 0 gives 0.
     */
    public int getPageCount() {
        return getItemCount() % 10 == 0 ? getItemCount() / 10 : getItemCount() / 10 + 1;
    }

    /**
     * The tag is read on each bind, so rows already bound keep the old tag until they are rebound.
     * It is null until set.
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setItems(List<CommetIBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Appended comments are dropped if setItems was never called or was given null. Otherwise they
     * go into the caller's list and the whole list is rebound.
     */
    public void appendItems(List<CommetIBean> subList) {
        if (comments != null) {
            comments.addAll(subList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }


    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private CommentItemView commentItemView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentItemView = (CommentItemView) itemView.findViewById(R.id.comment_item_view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        // Type, comment and jump tag are applied on every bind, so a reused item view is fully
        // reset for its new comment.
        commentViewHolder.commentItemView.setType(commentType);
        commentViewHolder.commentItemView.setCommentIBean(comments.get(position));
        commentViewHolder.commentItemView.setItemJumpClickListener(sourceTag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_comment_adapter_item_layout, parent, false));
    }
}
