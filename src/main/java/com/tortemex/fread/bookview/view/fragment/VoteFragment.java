/*
 * Shows a grid of vote options for one ticket kind (1 for recommend tickets, 0 for monthly
 * tickets) for a single book, and posts the chosen vote. The arguments set up in newInstance are
 * read in initView. initView then sizes the views and reports an exposure event, and either fills
 * the grid from the VoteBean passed in or shows the empty state. Option clicks and showVoteInfo
 * both update the shared selectedVoteInfo and canVote fields. The vote button reads those fields
 * before calling the posting presenter. Presenter results come back through showValue, which
 * refreshes the list or shows a toast and broadcasts a success event.
 */
package com.tortemex.fread.bookview.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.util.ScreenUtils;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.VoteAdapter;
import com.tortemex.fread.bookview.contract.BookPageView;
import com.tortemex.fread.bookview.contract.VoteView;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.presenter.PostVotePresenter;
import com.tortemex.fread.bookview.presenter.VotePresenter;
import com.tortemex.fread.commonlib.baseview.ItemClickListener;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.talnoria.tapRead.view.widget.GridSpacingDecoration;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.mvp.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the page view for the vote presenters, and also as the click handler for the vote button
 * and the "how to get tickets" area.
 */
public class VoteFragment extends BaseFragment implements View.OnClickListener, BookPageView, VoteView {


    /**
     * Is 1 for recommend tickets and 0 for monthly tickets. If the arguments bundle is missing it
     * keeps the int default 0, so the monthly layout and texts are used.
     */
    private int voteType;
    private VoteBean voteBean;
    private TextView remainVoteText;
    private TextView noRemainVoteText;
    private Button voteButton;
    private RecyclerView recyclerView;

    private VoteAdapter voteAdapter;
    private LinearLayout emptyLayout;
    private LinearLayout noTicketLayout;
    private TextView noTicketDescText;
    private TextView getTicketDescText;

    /**
     * Holds the option currently highlighted in the grid, and the vote button posts its vote id.
     * showVoteInfo sets it to the first list item, and each grid click replaces it.
     */
    private VoteBean.VoteInfoListBean selectedVoteInfo;

    private String bookId;
    private boolean isPostComment;
    /**
     * Stays false until an option has been checked against the remaining ticket count, so the vote
     * button does nothing before then.
     */
    private boolean canVote;

    /**
     * 投票列表
     */
    private VotePresenter votePresenter;

    /**
     * 投票
     */
    private PostVotePresenter ticketPresenter;

    /**
     * Packs all four values into the arguments Bundle, so they come back when the system recreates
     * the fragment. The keys must match the ones read in initView.
     */
    public static VoteFragment newInstance(int type, VoteBean voteBean, String bookId, boolean isPostComment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle", voteBean);
        bundle.putInt("key_type", type);
        bundle.putString("bookId", bookId);
        bundle.putBoolean("is_post_comment", isPostComment);
        VoteFragment fragment = new VoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote;
    }

    @Override
    protected void initView() {
        VoteBean voteBean = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            voteType = bundle.getInt("key_type");
            voteBean = (VoteBean) bundle.getSerializable("key_bundle");
            bookId = bundle.getString("bookId");
            isPostComment = bundle.getBoolean("is_post_comment");
        }
        // Copies the local into the field only after reading the bundle, so a missing bundle
        // leaves voteBean null rather than stale.
        this.voteBean = voteBean;

        remainVoteText = rootView.findViewById(R.id.tv_remain_vote_num);
        noRemainVoteText = rootView.findViewById(R.id.tv_no_remain_vote_num);
        // The margins depend on voteType, e.g. monthly (0) gives the no-remaining text 6dp above
        // and 22dp below, while recommend gives 0dp and 15dp. A new LayoutParams is built because
        // setMargins needs the LinearLayout subtype.
        LinearLayout.LayoutParams noRemainVoteTextLayout =
                new LinearLayout.LayoutParams(noRemainVoteText.getLayoutParams());
        noRemainVoteTextLayout.setMargins(0,
                ScreenUtils.dpToPx(getActivity(), voteType == 0 ? 6.0 : 0.0),
                0,
                ScreenUtils.dpToPx(getActivity(), voteType == 0 ? 22.0 : 15.0));
        noRemainVoteText.setLayoutParams(noRemainVoteTextLayout);

        LinearLayout.LayoutParams remainVoteTextLayout =
                new LinearLayout.LayoutParams(remainVoteText.getLayoutParams());
        remainVoteTextLayout.setMargins(0,
                ScreenUtils.dpToPx(getActivity(), voteType == 0 ? 20.0 : 15.0),
                0,
                0);
        remainVoteText.setLayoutParams(remainVoteTextLayout);

        voteButton = rootView.findViewById(R.id.btn_vote);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Uses two columns, and the spacing decoration below is also given a span count of 2 so
        // that gaps line up.
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);

        // Starts with no items; replaceItems in showVoteInfo fills it later.
        voteAdapter = new VoteAdapter(null, activity, voteType);
        recyclerView.setAdapter(voteAdapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, ScreenUtils.dipToPx(getActivity(), 15), false));

        LinearLayout.LayoutParams recyclerViewLayout =
                new LinearLayout.LayoutParams(recyclerView.getLayoutParams());
        recyclerViewLayout.setMargins(ScreenUtils.dpToPx(getActivity(), 14.0),
                voteType == 0 ? ScreenUtils.dpToPx(getActivity(), 15.0) : 0,
                ScreenUtils.dpToPx(getActivity(), 14.0),
                ScreenUtils.dpToPx(getActivity(), 4.0));
        recyclerView.setLayoutParams(recyclerViewLayout);

        emptyLayout = rootView.findViewById(R.id.ll_empty);
        noTicketLayout = rootView.findViewById(R.id.ll_no_ticket);
        noTicketDescText = rootView.findViewById(R.id.tv_no_ticket_desc);
        getTicketDescText = rootView.findViewById(R.id.tv_get_ticket_desc);

        // Must run after every view above is found, because the listeners write to
        // noRemainVoteText and voteButton.
        bindListeners();

        // Passes the local voteBean, which is null when there were no arguments, so that case
        // falls through to the empty state.
        exposeVotePop(voteType, voteBean);
    }

    @Override
    protected void initPresenter() {
        votePresenter = new VotePresenter(this);
        ticketPresenter = new PostVotePresenter(this);
    }

    @Override
    protected Presenter[] createPresenters() {
        // Returns the two fields assigned in initPresenter, so the array holds nulls if this runs
        // before it.
        return new Presenter[]{votePresenter, ticketPresenter};
    }

    private void bindListeners() {
        voteButton.setOnClickListener(this);

        voteAdapter.setOnItemClickListener(new ItemClickListener<VoteBean.VoteInfoListBean>() {
            @Override
            public void onItemClick(View view, VoteBean.VoteInfoListBean data, int position) {
                // Records the clicked option even when voteBean or userInfo is null. In that case
                // canVote keeps its previous value.
                selectedVoteInfo = data;
                if (selectedVoteInfo != null && voteBean != null) {
                    if (voteBean.getUserInfo() != null) {
                        // Picks the remaining count for this fragment's ticket kind: the recommend
                        // count for type 1, otherwise the monthly count.
                        int remainNum = voteType == 1 ? voteBean.getUserInfo().getRemainRecommendNum() : voteBean.getUserInfo().getRemainMonthNum();
                        // Voting is allowed when the option costs no more than what is left and
                        // something is left. For example, 3 left and an option of 5 gives false,
                        // and 0 left gives false even for an option costing 0.
                        canVote = selectedVoteInfo.getVoteNum() <= remainNum && remainNum != 0;
                        noRemainVoteText.setVisibility(canVote ? View.INVISIBLE : View.VISIBLE);
                        voteButton.setBackgroundResource(canVote ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
                    }
                }
                // Marks only the clicked position as checked and clears the rest, then redraws the
                // whole grid so the old highlight disappears.
                for (int i = 0; i < voteAdapter.getItems().size(); i++) {
                    voteAdapter.getItems().get(i).setChecked(position == i);
                }

                voteAdapter.notifyDataSetChanged();
            }

        });
        // Tapping the no-ticket area opens the instruction page handled in onClick.
        noTicketLayout.setOnClickListener(this);
    }

    private void exposeVotePop(int type, VoteBean voteBean) {
        // The url and chapter keys are sent as empty strings, and the type is always bookDetail.
        Map<String, String> value = new HashMap<>();
        value.put("bookid", bookId);
        value.put("url", "");
        value.put("chapter", "");
        value.put("type", "bookDetail");
        AnalyticsReporter.reportExpose(this, type == 1 ? "IF_RECOMMEND_TICKET_POP_EXPOSE" : "IF_MONTH_TICKET_POP_EXPOSE", value);

        // Shows the option list only when there are remaining tickets of this kind. A null bean, a
        // null userInfo or a count of zero leads to the empty state below.
        if (voteBean != null && voteBean.getUserInfo() != null) {
            int remainNum = voteType == 1 ? voteBean.getUserInfo().getRemainRecommendNum() : voteBean.getUserInfo().getRemainMonthNum();
            if (remainNum != 0) {
                showVoteInfo(voteBean);
                return;
            }
        }

        // Called here directly with the bean passed in; it only switches to the empty layout and
        // sets its texts.
        onVoteLoaded(voteBean);
    }

    private void showVoteInfo(VoteBean voteBean) {
        this.voteBean = voteBean;
        // Builds a label, the remaining count and a unit string into one text. For example, 4
        // remaining monthly tickets give the monthly label, then 4, then the unit, and a null
        // userInfo writes 0.
        remainVoteText.setText(new StringBuilder().append(voteType == 1 ? getActivity().getString(R.string.fy_remain_recommend_vote) : getActivity().getString(R.string.fy_remain_monthly_vote))
                .append(voteBean.getUserInfo() != null ? (voteType == 1 ? voteBean.getUserInfo().getRemainRecommendNum() : voteBean.getUserInfo().getRemainMonthNum()) : 0)
                .append(getActivity().getString(R.string.fy_zhang)).toString());

        noRemainVoteText.setText(voteType == 1 ? getActivity().getString(R.string.fy_no_remain_recommend_vote) : getActivity().getString(R.string.fy_no_remain_monthly_vote));

        // With a non-empty list for this kind, the first option is preselected and checked so the
        // button state matches it right away. It uses the same rule as a grid click.
        if (voteType == 1 && voteBean.getRecommendList() != null && voteBean.getRecommendList().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            // Sets the checked flag on the bean's own item before handing the list to the adapter,
            // so the first cell draws highlighted.
            voteBean.getRecommendList().get(0).setChecked(true);
            selectedVoteInfo = voteBean.getRecommendList().get(0);
            if (voteBean.getUserInfo() != null) {
                int remainNum = voteBean.getUserInfo().getRemainRecommendNum();
                canVote = voteBean.getRecommendList().get(0).getVoteNum() <= remainNum && remainNum != 0;
                noRemainVoteText.setVisibility(canVote ? View.INVISIBLE : View.VISIBLE);
                voteButton.setBackgroundResource(canVote ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
            }
            voteAdapter.replaceItems(voteBean.getRecommendList());

        } else if (voteType == 0 && voteBean.getMonthList() != null && voteBean.getMonthList().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            voteBean.getMonthList().get(0).setChecked(true);
            selectedVoteInfo = voteBean.getMonthList().get(0);
            if (voteBean.getUserInfo() != null) {
                int remainNum = voteBean.getUserInfo().getRemainMonthNum();
                canVote = voteBean.getMonthList().get(0).getVoteNum() <= remainNum && remainNum != 0;
                noRemainVoteText.setVisibility(canVote ? View.INVISIBLE : View.VISIBLE);
                voteButton.setBackgroundResource(canVote ? R.drawable.fy_book_chapter_red_bg_shape : R.drawable.fy_book_can_not_vote_bg);
            }
            voteAdapter.replaceItems(voteBean.getMonthList());
        } else if (voteType == 1 || voteType == 0) {
            // Only the recommend (1) and monthly (0) types show the empty state
            onVoteLoaded(voteBean);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_vote) {
            if (canVote) {
                // Skips posting when nothing is selected or the selected option has an empty vote
                // id, even though canVote is true.
                if (selectedVoteInfo == null || TextSpanUtils.isEmptyText(selectedVoteInfo.getVoteId())) {
                    return;
                }

                ticketPresenter.postVoteTicket(bookId, selectedVoteInfo.getVoteId(), voteType);
            }
        } else if (view.getId() == R.id.ll_no_ticket) {// 如何获取
            // Opens the instruction page only when the bean, its userInfo and a non-empty URL are
            // all present; otherwise the tap does nothing.
            if (voteBean != null && voteBean.getUserInfo() != null && !TextSpanUtils.isEmptyText(voteBean.getUserInfo().getVoteInstructionUrl())) {
                FYBrowserHelper.openMainBrowserWithClose(getActivity(), voteBean.getUserInfo().getVoteInstructionUrl(), "",
                        FYBrowserHelper.normalType);
            }
        }
    }

    @Override
    public void onVoteLoaded(VoteBean vote) {
        // Makes the empty layout visible and sets its two texts for the current ticket kind. It
        // does not clear the grid or change the button.
        emptyLayout.setVisibility(View.VISIBLE);
        noTicketDescText.setText(voteType == 1 ? getActivity().getString(R.string.fy_no_recommend_ticked) : getActivity().getString(R.string.fy_no_monthly_ticked));
        getTicketDescText.setText(voteType == 1 ? getActivity().getString(R.string.fy_get_recommend_ticked) : getActivity().getString(R.string.fy_get_monthly_ticked));
    }

    @Override
    public void showStatus(String entityId, int flag, String msg) {
        switch (entityId) {
            case "ACTION_POST_VOTE_TICKET":

                break;

            default:
                break;
        }
    }

    @Override
    public void showToggle(String entityId, boolean isShow) {

    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showValue(String entityId, Object value) {
        switch (entityId) {
            case "ACTION_GET_VOTE":
                // A null result is ignored, so the screen keeps what it already shows.
                VoteBean voteBean = (VoteBean) value;
                if (voteBean != null) {
                    showVoteInfo(voteBean);
                }
                break;

            case "ACTION_POST_VOTE_TICKET":
                ToastUtils.showTextToast(getActivity().getString(R.string.fy_vote_success_toast));
                // Sends isPostComment along with the success event, so subscribers can tell which
                // flow opened this fragment.
                EventBus.getDefault().post(new VoteSuccessEvent(isPostComment));
                break;

            default:
                break;
        }
    }
}
