/*
 * Lists frequently asked questions fetched by a request and lets the user open one answer at a
 * time beneath its title. loadQuestions hides the list and the error view, then either stores the
 * model and builds a fresh adapter on success, or shows the error layout, whose reload button
 * retries. The adapter builds its rows from the model plus two fields, expanded and
 * expandedPosition: while a question is open, an extra content row sits right after its title. The
 * shared click listener updates those fields and makes the matching notify calls so the list
 * animates each insert or removal.
 */
package com.tortemex.fread.usercenter.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.DrawableItemDecoration;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;
import com.tortemex.fread.usercenter.request2.CommonQuestionRequest;

public class CommonQuestionActivity extends FYBaseFragmentActivity {
    private RecyclerView recyclerView;
    private View errorLayout;
    private LayoutInflater inflater;
    private CommonQuestionModel questionModel;

    /**
     * The adapter reads both fields to lay out rows. expandedPosition is a question index, and -1
     * when nothing is open.
     */
    private boolean expanded;
    private int expandedPosition = -1;

    /**
     * Both views stay hidden while the request runs; its callback shows exactly one of them again.
     */
    private void loadQuestions() {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        new CommonQuestionRequest(CommonQuestionActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                questionModel = (CommonQuestionModel)o;
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is created only after questionModel is set, because getItemCount
                // reads the model without a null check.
                setupAdapter();
            }

            @Override
            public void onResult(String errorMessage) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, CommonQuestionActivity.class);
            int id = v.getId();
            if (id == R.id.common_question_title_item) {
                // The tag is the question index set in onBindViewHolder, already corrected for the
                // content row.
                int position = (int)v.getTag();

                if (!expanded) {
                    expanded = true;
                    expandedPosition = position;
                    // Opening inserts the answer row right after the title and rebinds the title
                    // row so its arrow flips.
                    adapter.notifyItemInserted(expandedPosition + 1);
                    adapter.notifyItemChanged(expandedPosition);
                } else {
                    if (expandedPosition == position) {
                        expanded = false;

                        adapter.notifyItemRemoved(expandedPosition + 1);

                        adapter.notifyItemChanged(expandedPosition);
                        expandedPosition = -1;
                    } else {
                        // Switching removes the old answer row first, so row numbers equal
                        // question indices again, which is the numbering the new index uses.
                        // Example: with question 1 open, tapping question 3 gives tag 3; after row
                        // 2 is removed, the new answer is inserted at row 4.
                        adapter.notifyItemRemoved(expandedPosition + 1);
                        adapter.notifyItemChanged(expandedPosition);

                        expandedPosition = position;

                        adapter.notifyItemInserted(expandedPosition + 1);

                        adapter.notifyItemChanged(expandedPosition);
                    }


                }
            }

            if (id == R.id.webview_reload_btn) {
                loadQuestions();
            }

            if (id == R.id.nva_back) {
                finish();
            }
        }
    };

    private QuestionAdapter adapter;

    private void setupAdapter() {
        adapter = new QuestionAdapter();
        recyclerView.setAdapter(adapter);
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public View titleView;
        public ImageView arrowImageView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView)itemView.findViewById(R.id.question_title_tv);
            titleView = itemView.findViewById(R.id.common_question_title_item);
            arrowImageView = (ImageView)itemView.findViewById(R.id.question_title_arrow_iv);
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView contentTextView;
        public View contentView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentTextView = (TextView)itemView.findViewById(R.id.question_content_tv);
            contentView = itemView.findViewById(R.id.common_question_content_item);
        }
    }

    private class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public QuestionAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            // With n questions there are n rows when all are closed and n + 1 when one is open.
            int count = questionModel.getQuestions().size();
            if (expanded) {
                ++count;
            }

            return count;
        }

        private static final int ITEM_TYPE_TITLE = 0;
        private static final int ITEM_TYPE_CONTENT = 1;

        @Override
        public int getItemViewType(int position) {
            // Only the row right after the open title is a content row.
            if (expanded) {
                if (position == expandedPosition + 1) {
                    return ITEM_TYPE_CONTENT;
                }
            }

            return ITEM_TYPE_TITLE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
                ContentViewHolder contentViewHolder = (ContentViewHolder)holder;
                // The content row at expandedPosition + 1 belongs to the question at position - 1,
                // which is expandedPosition.
                contentViewHolder.contentTextView.setText(questionModel.getQuestions().get(position - 1).content);
                contentViewHolder.contentView.setTag(position);
                contentViewHolder.contentView.setOnClickListener(itemClickListener);
            } else {
                // Titles after the expanded content row are shifted down by one
                if (expanded) {
                    if (position > expandedPosition) {
                        --position;
                    }
                }

                TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
                // Example with three questions and question 1 open: rows 0, 1 and 3 are the titles
                // of questions 0, 1 and 2, with row 3 mapped back to index 2 above; row 2 holds
                // the answer to question 1.
                CommonQuestionModel.Question question = questionModel.getQuestions().get(position);
                titleViewHolder.titleTextView.setText(question.title);
                titleViewHolder.titleView.setTag(position);
                titleViewHolder.titleView.setOnClickListener(itemClickListener);
                // Only the open question's title shows the up arrow, which is why expanding and
                // collapsing also rebind that title row.
                titleViewHolder.arrowImageView.setImageResource(position == expandedPosition ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            // The view type from getItemViewType picks the layout; both layouts are inflated with
            // the inflater saved in initView.
            if (viewType == ITEM_TYPE_CONTENT) {
                View contentView = inflater.inflate(R.layout.common_question_content_layout, parent, false);
                viewHolder = new ContentViewHolder(contentView);
            } else {
                View titleView = inflater.inflate(R.layout.common_question_title_layout, parent, false);
                viewHolder = new TitleViewHolder(titleView);
            }

            return viewHolder;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_question_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // Saved before loadQuestions so the adapter can inflate rows later.
        inflater = getLayoutInflater();

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DrawableItemDecoration(getResources().getDrawable(R.drawable.common_question_divider)));

        errorLayout = findViewById(R.id.error_layout);
        // The reload and back buttons share the list's click listener, which tells them apart by
        // view id.
        findViewById(R.id.webview_reload_btn).setOnClickListener(itemClickListener);
        findViewById(R.id.nva_back).setOnClickListener(itemClickListener);

        loadQuestions();
    }
}
