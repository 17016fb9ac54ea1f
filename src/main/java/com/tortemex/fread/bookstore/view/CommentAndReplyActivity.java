/*
 * The replies flag, set when comment_id_key is not empty, decides the title, the adapter's item
 * type and what the write button opens. Refresh, load-more and the first load all go through
 * loadComments, whose callback uses pageNum to replace or append. The callback also switches the
 * EmptyLayout from loading to empty, error or hidden. The refresh layout is told when a short page
 * means there is no more to load.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.remote.CommentListRequest;
import com.tortemex.fread.bookstore.view.adapter.CommentAdapter;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a book (no comment_id_key), where a tap on a comment opens its replies, or a
 * comment's replies (comment_id_key), 10 a page from /api/comment/list. The button below writes a
 * comment on the book, or a reply to the comment.
 */
public class CommentAndReplyActivity extends FYBaseFragmentActivity {

    private String commentId;
    private String bookId;
    /**
     * Set by the listeners before each request and read in the success callback to decide between
     * replacing and appending.
     */
    private int pageNum = 1;
    private CommentAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_reply_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        commentId = getIntent().getStringExtra("comment_id_key");
        bookId = getIntent().getStringExtra("comment_book_id_key");
        // TextUtils.isEmpty treats null and "" alike, so either one shows the book's comments.
        final boolean replies = !TextUtils.isEmpty(commentId);
        ((TextView) findViewById(R.id.nva_title)).setText(replies ? R.string.fy_reply : R.string.fy_comment_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Type 0 items open their replies when tapped; the replies themselves are type 1.
        adapter = new CommentAdapter(this, replies ? 1 : 0);
        // The adapter is tagged with the book id in both modes.
        adapter.setSourceTag(bookId);
        recyclerView.setAdapter(adapter);
        emptyLayout = findViewById(R.id.empty_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageNum = 1;
                loadComments();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The next page comes from the adapter's page count plus one, not from an
                // increment. A failed load-more leaves the adapter unchanged, so the next pull
                // asks for the same page again with nothing to roll back. For example, a page
                // count of 2 asks for page 3.
                pageNum = adapter.getPageCount() + 1;
                loadComments();
            }
        });
        TextView write = findViewById(R.id.tv_send_comment);
        write.setText(replies ? R.string.fy_write_reply : R.string.fy_write_comment);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replies) {
                    BookLauncher.showReplyDialog(CommentAndReplyActivity.this, commentId);
                } else {
                    // A null book id is passed to the comment dialog as an empty string.
                    BookLauncher.showCommentDialog(CommentAndReplyActivity.this, bookId == null ? "" : bookId);
                }
            }
        });
        // The loading view stays up until the first answer, which replaces it with the list, the
        // empty view or the error view.
        emptyLayout.showLoading();
        loadComments();
    }

    private void loadComments() {
        // commentId is null or empty in book mode, and it is passed to the request as it is.
        new CommentListRequest(this, false, commentId, bookId, pageNum, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // An unchecked cast: the request's result is assumed to be a list of comments, or
                // null.
                List<CommetIBean> comments = (List<CommetIBean>) result;
                if (pageNum == 1) {
                    // A null first page clears the list; otherwise the adapter gets its own copy.
                    adapter.setItems(comments == null ? new ArrayList<CommetIBean>() : new ArrayList<>(comments));
                } else if (comments != null) {
                    adapter.appendItems(comments);
                }
                // Checked after the list changes, so a refresh that comes back empty shows the
                // empty view.
                if (adapter.getItemCount() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.hideAll();
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                // The page size is fixed at 10 here; for example, 7 comments or a null list turns
                // load-more off.
                refreshLayout.setNoMoreData(comments == null || comments.size() < 10);
            }

            @Override
            public void onResult(String error) {
                // The error view covers only an empty list; comments already shown stay, and only
                // the gesture ends as failed.
                if (adapter.getItemCount() == 0) {
                    emptyLayout.showError();
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }
}
