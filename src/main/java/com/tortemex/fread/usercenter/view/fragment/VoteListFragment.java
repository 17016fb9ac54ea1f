/*
 * Shows the vote records of one ticket type as a paged list, with a header giving the remaining
 * tickets. initView reads the type, builds the views and asks VoteListPresenter for page 0. The
 * presenter answers through showValue, which passes the data to showVoteList, or through
 * showStatus on failure. pageIndex is the state these paths share: refresh and the retry buttons
 * reset it to 0, load-more increments it and a failed load rolls it back. showVoteList checks it
 * to decide whether to replace the rows or append to them.
 */
package com.tortemex.fread.usercenter.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.commonlib.baseview.ItemClickListener;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VoteListAdapter;
import com.tortemex.fread.usercenter.contract.UserCenterPresenter;
import com.tortemex.fread.usercenter.model.VoteListsBean;
import com.tortemex.fread.usercenter.presenter.VoteListPresenter;
import com.tortemex.fread.usercenter.view.activity.VoteListActivity;
import com.tortemex.mvp.presenter.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 投票记录
 */

public class VoteListFragment extends BaseFragment implements UserCenterPresenter {

    /**
     * 数据
     */
    private VoteListsBean voteListsBean;
    /**
     * 适配器
     */
    private VoteListAdapter adapter;
    /**
     * 展示view
     */
    private TextView remainTicketView, noTicketDescView;
    private ImageView remainTicketIcon;

    /**
     * 刷新布局
     */
    private SmartRefreshLayout refreshLayout;

    private MyRefreshAnimHeader refreshHeader;

    /**
     * 榜单类型，1表示推荐票列表，其他表示月票列表
     */
    private int ticketType;

    /**
     * Number of the page last requested; 0 is the first page.
     */
    private int pageIndex = 0;

    private RecyclerView recyclerView;

    /**
     * presenter
     */
    private VoteListPresenter presenter;
    private EmptyLayout emptyLayout;
    private LinearLayout noTicketLayout;

    /**
     * The type is stored as a boxed Integer through putSerializable. initView reads it back with
     * getInt, which returns that Integer's value, or 0 when the key is missing, and 0 selects the
     * monthly-ticket list.
     */
    public static VoteListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putSerializable("key_type", type);
        VoteListFragment voteRecord = new VoteListFragment();
        voteRecord.setArguments(args);
        return voteRecord;
    }

    @Override
    protected void initPresenter() {
        presenter = new VoteListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_list;
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            ticketType = args.getInt("key_type");
        }
        remainTicketView = rootView.findViewById(R.id.tv_remain_ticket);
        remainTicketIcon = rootView.findViewById(R.id.iv_remain_ticket);

        noTicketLayout = rootView.findViewById(R.id.ll_no_ticke_record);
        noTicketDescView = rootView.findViewById(R.id.tv_no_ticket_desc);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshHeader = new MyRefreshAnimHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);
        recyclerView = (ScrollRecyclerView) rootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        //设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is given null as its item list; rows are put in by showVoteList.
        adapter = new VoteListAdapter(null, activity);
        recyclerView.setAdapter(adapter);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // The loading view stays until a result or an error reaches showValue, showMessage or
        // showStatus.
        emptyLayout.showLoading();
        initListeners();
        // The first load is page 0, so showVoteList replaces the rows rather than appending.
        pageIndex = 0;
        loadVoteList(ticketType);
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object item, int position) {
                // Single selection: the clicked row is marked checked, every other row is cleared,
                // and the whole list is redrawn. With three rows and position 1, the flags end as
                // false, true, false.
                VoteListsBean.VoteInfoListBean voteInfoListBean = (VoteListsBean.VoteInfoListBean) item;
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    VoteListsBean.VoteInfoListBean temp = (VoteListsBean.VoteInfoListBean) adapter.getItems().get(i);
                    if (position == i) {
                        temp.isChecked = true;
                    } else {
                        temp.isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts over from page 0, which makes showVoteList replace the
                // rows.
                pageIndex = 0;
                loadVoteList(ticketType);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page; if it fails, showStatus steps pageIndex back
                // so the same page is requested again.
                pageIndex++;
                loadVoteList(ticketType);
            }
        });

        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VoteListFragment.class);
                // Retry from the empty state shows loading again and starts over from page 0.
                emptyLayout.showLoading();
                pageIndex = 0;
                loadVoteList(ticketType);
            }
        });

        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VoteListFragment.class);
                // Retry from the error state restarts at page 0 without switching back to the
                // loading view.
                pageIndex = 0;
                loadVoteList(ticketType);
            }
        });
    }


    /**
     * 展示投票数列表
     *
     * @param voteListsBean
     */
    private void showVoteList(VoteListsBean voteListsBean) {
        // Every empty-layout state and the no-record placeholder are hidden first, so each
        // response starts from the same screen. A null bean returns right after this with only
        // these views changed.
        emptyLayout.hideAll();
        noTicketLayout.setVisibility(View.GONE);
        this.voteListsBean = voteListsBean;
        if (this.voteListsBean == null) {
            return;
        }
        if (this.voteListsBean.getUserInfo() != null) {
            // The header text is the remain prefix, the number, a unit and the ticket name. The
            // ticket name is chosen by ticketType: 1 gives recommend tickets, any other value
            // gives monthly tickets.
            String remainTicket = getActivity().getString(R.string.fy_current_remain) + this.voteListsBean.getUserInfo().getRemainVoteNum() + getActivity().getString(R.string.fy_zhang) + (ticketType == 1 ? getActivity().getString(R.string.fy_string_recommend_vote) : getActivity().getString(R.string.fy_string_monthly_vote));
            SpannableStringBuilder style = new SpannableStringBuilder(remainTicket);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.75F);
            // Length of the number's text form; for example, 12 remaining gives "12" and a length
            // of 2.
            int voteNumLength = !TextUtils.isEmpty("" + this.voteListsBean.getUserInfo().getRemainVoteNum()) ? ("" + this.voteListsBean.getUserInfo().getRemainVoteNum()).length() : 0;
            // The size and colour spans start at index 4, so they cover the number only while the
            // fy_current_remain prefix is four characters long. With 12 remaining, they cover
            // characters 4 to 6, and those digits are drawn 1.75 times larger.
            style.setSpan(sizeSpan, 4, 4 + voteNumLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The colour of the number also depends on the ticket type.
            int color = ticketType == 1 ? getActivity().getResources().getColor(R.color.color_FF3D3D) : getActivity().getResources().getColor(R.color.color_FFCD5B);
            style.setSpan(new ForegroundColorSpan(color), 4, 4 + voteNumLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字的颜色
            remainTicketView.setText(style);
            ((VoteListActivity) getActivity()).setVoteId(this.voteListsBean.getUserInfo().getVoteInstructionUrl());
        }
        // A missing or empty page is handled by case. On page 0 there are no records at all, so
        // the list is swapped for the placeholder text and load-more is turned off. On a later
        // page only the no-more-data state is set, and pageIndex keeps the number of the empty
        // page.
        if (voteListsBean.getVoteInfoList() == null || voteListsBean.getVoteInfoList().size() <= 0) {
            if (pageIndex == 0) {
                recyclerView.setVisibility(View.GONE);
                noTicketLayout.setVisibility(View.VISIBLE);
                noTicketDescView.setText(ticketType == 1 ? getActivity().getString(R.string.fy_no_recommend_ticket_record) : getActivity().getString(R.string.fy_no_monthly_ticket_record));
                refreshLayout.setEnableLoadMore(false);
            }
            // Ends any running refresh or load animation and marks the end of the data, replacing
            // the true set earlier in showValue.
            setHasMoreData(false);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noTicketLayout.setVisibility(View.GONE);
            // The first page replaces the list shown; later pages are appended to it.
            if (pageIndex == 0) {
                adapter.replaceItems(voteListsBean.getVoteInfoList());
            } else {
                adapter.getItems().addAll(voteListsBean.getVoteInfoList());
                adapter.notifyDataSetChanged();
            }
            // A non-empty page turns load-more back on after an empty first page has turned it
            // off.
            refreshLayout.setEnableLoadMore(true);
        }
    }

    /**
     * 获取投票榜单列表
     *
     * @param type
     */
    private void loadVoteList(int type) {
        // The icon follows the ticketType field while the request uses the type argument; every
        // call in this class passes ticketType, so the two agree.
        remainTicketIcon.setBackgroundResource(ticketType == 1 ? R.mipmap.ic_remain_recommend_ticket : R.mipmap.ic_remain_monthly_ticket);
        if (presenter != null) {
            presenter.loadVoteList(type, this.pageIndex);
        }
    }

    /**
     * Stops both the refresh and the load-more animations, whichever is running, and sets the
     * no-more-data flag to the opposite of hasNext. It does nothing before initView has bound
     * refreshLayout.
     */
    public void setHasMoreData(boolean hasNext) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            refreshLayout.setNoMoreData(!hasNext);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Only clears the empty-layout states; the message text is not displayed.
        emptyLayout.hideAll();
    }

    @Override
    public void showStatus(String tag, int resCode, String message) {
        emptyLayout.showError();
        // Rolls back the load-more increment so the failed page is requested again. A failure
        // while requesting page 2 leaves pageIndex at 1, and the next load-more requests page 2
        // again; page 0 is never decremented below zero.
        if (pageIndex > 0) {
            pageIndex--;
        }
        // Loading is closed and the error view is shown even when earlier pages are already on
        // screen.
        setHasMoreData(false);
        emptyLayout.showError();
    }

    @Override
    public void showValue(String tag, Object value) {
        switch (tag) {
            // Only the vote-list result is handled; any other tag is ignored.
            case "ACTION_GET_VOTE_LIST":
                emptyLayout.hideAll();
                // Loading stays on after a response; an empty page switches it off in showVoteList.
                setHasMoreData(true);
                VoteListsBean votelist = (VoteListsBean) value;
                // A null result leaves the rows and the header as they were.
                if (votelist != null) {
                    showVoteList(votelist);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showToggle(String tag, boolean open) {

    }
}
