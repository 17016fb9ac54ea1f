/*
 * Bookshelf screen: it shows the user's saved books in a three-column grid with a recommendation
 * block, and it handles editing (selecting, deleting, dragging), pull-to-refresh, a daily sign-in
 * icon, and the gift and event dialogs. Books come from ShelfHistory.loadShelf and go to
 * BookshelfAdapter. Recommendation results arrive through the show* callbacks under
 * "ACTION_RECOMMAND"; the last result with books is cached in preferences and reloaded when a
 * request fails. Edit mode exists only as title-bar visibility, and onBackPressed reads it from
 * historyIv. initView uses recommendPresenter and alarmInterface, so initPresenter and setCallback
 * have to run before it.
 */
package com.tortemex.fread.bookshelf.view;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.util.ShelfCallback;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.bookshelf.mvp.presenter.GiftBagPresenter;
import com.tortemex.fread.bookshelf.mvp.presenter.RecommendPresenter;
import com.tortemex.fread.bookshelf.mvp.view.GiftBagView;
import com.tortemex.fread.bookshelf.mvp.view.RecommendView;
import com.tortemex.fread.bookshelf.view.shelf.ShelfSelectionListener;
import com.tortemex.fread.bookshelf.view.shelf.BookshelfAdapter;
import com.tortemex.fread.bookshelf.view.event.EventDialogManager;
import com.tortemex.fread.bookshelf.view.drag.ItemTouchCallback;
import com.tortemex.fread.bookshelf.view.widget.FYScrollLayout;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookstore.model.GiftInfo;
import com.tortemex.fread.bookstore.view.dialog.GiftDialog;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.account.UserSpaceRequest;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.base.TaskManager;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.mvp.presenter.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FYShelfFragment extends BaseFragment implements View.OnClickListener, GiftBagView, RecommendView {


    /**
     * Outer scroller. onItemLongClick locks it with setNeedLock(true), exitEditMode unlocks it,
     * and a delayed item click scrolls it to the top.
     */
    private FYScrollLayout scrollLayout;
    private RecyclerView recyclerView;
    private BookshelfAdapter adapter;

    /**
     * The list last handed to the adapter. Each shelf load replaces it with a new reference, and
     * it is never null once initView has run.
     */
    private List<BookInfo> books;
    private TextView selectAllTv, submitTv, deleteBtn;
    private ImageView searchIv, historyIv, signIv;
    private View deleteLayout;
    /**
     * Set through setCallback. The adapter reads it once, at construction in initView, so a value
     * set later reaches only the history dialog, which reads it when it opens.
     */
    private ShelfCallback alarmInterface;
    private SmartRefreshLayout refreshLayout;
    private RecommendPresenter recommendPresenter;
    private GiftBagPresenter giftBagPresenter;
    private AnimationDrawable animationDrawable;
    /**
     * Last visibility reported through setUserVisibleHint, onResume or onPause.
     */
    private boolean visible;
    /**
     * Keeps the select-all label in step with the adapter's selection. All selected shows the
     * cancel text, and cleared shows SelectAll; onClick compares the label against exactly these
     * two strings.
     */
    private ShelfSelectionListener selectAllListener = new ShelfSelectionListener() {
        @Override
        public void onAllSelected() {
            if (selectAllTv != null) {
                selectAllTv.setText(FrameworkApp.appContext.getString(R.string.fy_cancel));
            }
        }

        @Override
        public void onSelectionCleared() {
            if (selectAllTv != null) {
                selectAllTv.setText(FrameworkApp.appContext.getString(R.string.SelectAll));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fy_shelfnews_fragment;
    }

    @Override
    protected void initView() {
        // The back button gets its listener here, but initTitleBar hides it before initView ends.
        rootView.findViewById(R.id.fy_back_tv).setOnClickListener(this);
        selectAllTv = (TextView) rootView.findViewById(R.id.shelf_selectall);
        selectAllTv.setOnClickListener(this);
        submitTv = (TextView) rootView.findViewById(R.id.shelf_submit);
        submitTv.setOnClickListener(this);
        searchIv = (ImageView) rootView.findViewById(R.id.shelf_search);
        searchIv.setOnClickListener(this);
        rootView.findViewById(R.id.shelf_sdk_search).setOnClickListener(this);
        historyIv = (ImageView) rootView.findViewById(R.id.shelf_air);
        historyIv.setOnClickListener(this);
        deleteLayout = rootView.findViewById(R.id.home_bottom_delete_lay);
        deleteBtn = (TextView) rootView.findViewById(R.id.home_bottom_tv_btn);
        deleteBtn.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh reloads the shelf, re-queues the event dialog and requests
        // recommendations. The finishRefresh delayed by 3000 ms stops the spinner even if no
        // recommendation callback ever arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadShelfBooks();
                showEventDialog();
                recommendPresenter.loadRecommend();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh();
                    }
                }, 3000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {


            }
        });
        scrollLayout = (FYScrollLayout) rootView.findViewById(R.id.scrollView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);

        // Three columns. The grid itself never scrolls vertically; scrolling goes through
        // scrollLayout, which onItemClick scrolls to the top.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        // View types 2 and 3 take one column each, so three of them share a row; any other type
        // fills all three columns. adapter is read at layout time, after it has been assigned
        // below.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {

                int viewType = adapter.getItemViewType(i);
                if (2 == viewType || 3 == viewType) {
                    return 1;
                }

                return 3;
            }
        });
        // Keeps books non-null for adapter.setBooks. A list kept from an earlier creation of the
        // view is reused.
        if (books == null) {
            books = new ArrayList<>();
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // 5 dp is the base unit; GridSpaceItemDecoration multiplies it per column.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(5));
        // Drag support: the helper is attached to the grid and is also handed to the adapter.
        ItemTouchCallback digTouchCallback = new ItemTouchCallback();
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(digTouchCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        adapter = new BookshelfAdapter(getActivity(), mItemTouchHelper, alarmInterface, selectAllListener);
        recyclerView.setAdapter(adapter);
        adapter.setBooks(books);
        adapter.setActionListener(new BookshelfAdapter.ItemActionListener() {
            @Override
            public void onListEmpty() {
                exitEditMode();
            }

            @Override
            public void onItemClick(View v, final int position) {

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollLayout.smoothScrollToTop();

                        adapter.moveBook(position, 0);
                    }
                }, 300 * 2);

            }

            @Override
            public void onItemLongClick(View v, int position) {
                // A long-press locks the outer scroller and swaps the title bar to the edit
                // controls.
                if (scrollLayout != null) {
                    scrollLayout.setNeedLock(true);
                }
                enterEditMode();
            }
        });


        // Hidden until refreshSignIcon picks an image, which happens when the fragment becomes
        // visible.
        signIv = (ImageView) rootView.findViewById(R.id.shelf_sign_iv);
        signIv.setVisibility(View.GONE);
        signIv.setOnClickListener(this);

        initTitleBar();
        loadShelfBooks();

        // The gift-bag request in showRecommendDialog is made each time the view is created.
        recommendPresenter.loadRecommend();
        showRecommendDialog();
    }

    @Override
    protected void initPresenter() {
        // Both presenters are handed this fragment, which implements RecommendView and
        // GiftBagView.
        recommendPresenter = new RecommendPresenter(this);
        giftBagPresenter = new GiftBagPresenter(this);
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{recommendPresenter, giftBagPresenter};
    }

    @Override
    public void showValue(String key, Object data) {
        switch (key) {
            case "ACTION_RECOMMAND":
                finishRefresh();


                HomeRecommendInfo bookrecommandinfo = (HomeRecommendInfo) data;
                if (bookrecommandinfo != null) {
                    saveRecommendCache(bookrecommandinfo);
                }
                if (adapter != null) {
                    adapter.setRecommendInfo(bookrecommandinfo);
                }
                break;

            case "ACTION_GET_GIFT_BAG_INFO":
                GiftInfo giftInfo = (GiftInfo) data;
                if (null != giftInfo) {
                    // The dialog reads the gift's scrolls from here.
                    PreferenceUtils.putString("fy_gift_scroll_key", giftInfo.getScrolls());
                    showGiftBagDialog();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void showMessage(String key) {
        switch (key) {
            case "ACTION_RECOMMAND":
                dismissLoadingDialog();
                finishRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void showStatus(String key, int errorcode, String msg) {
        switch (key) {
            case "ACTION_RECOMMAND":
                SystemLineUtils.defaultCode();
                finishRefresh();
                loadRecommendCache();
                break;
            default:
                break;
        }
    }

    @Override
    public void showToggle(String key, boolean data) {
        // Each key is passed to SystemLineUtils.parseCode; nothing on screen changes for any key.
        SystemLineUtils.parseCode("action：" + key);
        switch (key) {
            case "ACTION_RECOMMAND":
                SystemLineUtils.defaultCode();
                break;
            default:
                break;
        }
    }

    /**
     * Only results with a non-empty book list are written, so an empty response never overwrites
     * the last good cache that loadRecommendCache reads under the same key.
     */
    private void saveRecommendCache(HomeRecommendInfo homeRecommendInfo) {
        if (homeRecommendInfo != null && homeRecommendInfo.getBookInfoList() != null && homeRecommendInfo.getBookInfoList().size() > 0) {
            PreferenceUtils.putString("KEY_B_SHELF_BOOK_LIST_V1", JsonUtils.toJson(homeRecommendInfo));

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SystemLineUtils.compareValues("------FYShelfFragment", "setUserVisibleHint:" + isVisibleToUser);
        onVisibleChanged(isVisibleToUser);
    }

    private void onVisibleChanged(boolean visible) {
        if (visible) {
            this.visible = true;
            refreshSignIcon();
        } else {
            this.visible = false;
            if (null != animationDrawable && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * The gift bag is requested only when giftBagPresenter exists; a gift result is then handled
     * in showValue under ACTION_GET_GIFT_BAG_INFO.
     */
    public void showRecommendDialog() {
        PreferenceUtils.putString("fy_gift_key", "1");
        if (PreferenceUtils.getString("fy_gift_key").equals("1")) {
            if (null != giftBagPresenter) {
                giftBagPresenter.loadGiftBag();
            }
        }
    }

    /**
     * The dialog is only constructed here; showing it is left to GiftDialog itself.
     */
    private void showGiftBagDialog() {
        // getActivity() must be an AppCompatActivity, or the cast throws ClassCastException.
        new GiftDialog((AppCompatActivity) getActivity());
    }

    /**
     * Does nothing until initView has found signIv. With the router available, the daily cached
     * state decides the icon; without it, the plain sign icon is shown.
     */
    private void refreshSignIcon() {
        if (null != signIv) {
            if (FYBrowserHelper.isRouterAvailable()) {
                checkSignState();
            } else {
                showSignIcon();
            }
        }
    }

    private void showSignIcon() {

        signIv.setVisibility(View.VISIBLE);
        signIv.setImageResource(R.mipmap.shelf_sign_bg);
    }

    private void showAddSignIcon() {

        signIv.setVisibility(View.VISIBLE);
        signIv.setImageResource(R.mipmap.shelf_addsign_bg);
    }


    private void hideSignIcon() {
        signIv.setVisibility(View.GONE);
    }

    /**
     * When lastSignKey differs from today's value, sign info is requested. Otherwise
     * shelf_sign_key picks the icon: empty or "2" hides it, "0" shows the sign icon, "1" shows the
     * add-sign icon, and any other value leaves the icon as it was.
     */
    private void checkSignState() {
        String lastSignKey = PreferenceUtils.getString("lastSignKey");
        if (!CommonUtils.getToday().equals(lastSignKey)) {
            requestSignInfo();
        } else {
            String shelfSignKey = PreferenceUtils.getString("shelf_sign_key");
            if (TextUtils.isEmpty(shelfSignKey) || shelfSignKey == null || shelfSignKey.equals("2")) {
                hideSignIcon();
            } else if (!TextUtils.isEmpty(shelfSignKey) && shelfSignKey.equals("0")) {
                showSignIcon();
            } else if ((!TextUtils.isEmpty(shelfSignKey) && shelfSignKey.equals("1"))) {
                showAddSignIcon();
            }

        }
    }

    /**
     * Reads the stored user. isSignIn "1" shows the add-sign icon and "2" hides the icon. A
     * missing user or any other value shows the plain sign icon; these are the same codes that
     * checkSignState reads.
     */
    private void updateSignIcon() {
        UserInfo userInfo = new UserInfoStore().getUserInfo();
        if (userInfo != null && "1".equals(userInfo.getIsSignIn())) {
            showAddSignIcon();
        } else if (userInfo != null && "2".equals(userInfo.getIsSignIn())) {
            hideSignIcon();
        } else {
            showSignIcon();
        }
    }


    /**
     * adapter is used without a null check, so this must not run before initView.
     */
    private void loadShelfBooks() {
        ShelfHistory.getInstance().loadShelf(new ShelfHistory.ShelfCallback() {
            @Override
            public void onResult(Object data) {
                // A null result leaves the adapter unchanged. Any other result is cast to
                // List<BookInfo> without a check, and an empty list is swapped for a new ArrayList
                // before it is set.
                if (data != null) {
                    books = (List<BookInfo>) data;

                    if (books == null || books.size() <= 0) {
                        books = new ArrayList<>();
                    }
                    adapter.setBooks(books);
                }
            }
        });
    }

    /**
     * Edit mode is marked only by these visibilities; onBackPressed treats a GONE historyIv as
     * "editing".
     */
    private void enterEditMode() {
        historyIv.setVisibility(View.GONE);
        searchIv.setVisibility(View.GONE);
        selectAllTv.setVisibility(View.VISIBLE);
        submitTv.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets only the title bar, the scroller lock and the select-all label. Callers that also
     * need the adapter out of edit mode call adapter.exitEditMode themselves, as onBackPressed,
     * onResume and the submit button do; onListEmpty does not.
     */
    private void exitEditMode() {
        historyIv.setVisibility(View.VISIBLE);
        searchIv.setVisibility(View.VISIBLE);
        selectAllTv.setVisibility(View.GONE);
        submitTv.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);

        if (scrollLayout != null) {
            scrollLayout.setNeedLock(false);
        }
        // Turns a leftover cancel label back into SelectAll, so the next edit session's first
        // select-all click selects everything.
        if (selectAllTv != null && !TextUtils.isEmpty(selectAllTv.getText()) && selectAllTv.getText().equals(FrameworkApp.appContext.getString(R.string.fy_cancel))) {
            selectAllTv.setText(FrameworkApp.appContext.getString(R.string.SelectAll));
        }
    }

    /**
     * Shows shelf_home_sdk_title with the history and search icons, and hides the back button,
     * shelf_home_title and shelf_sdk_search.
     */
    private void initTitleBar() {
        rootView.findViewById(R.id.fy_back_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.shelf_home_sdk_title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.shelf_home_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.shelf_air).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.shelf_search).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.shelf_sdk_search).setVisibility(View.GONE);
    }

    /**
     * Reads the JSON that saveRecommendCache stored. When parsing gives null or the adapter is
     * missing, nothing changes. A cached result goes through initRecommendInfo, while live results
     * go through setRecommendInfo.
     */
    private void loadRecommendCache() {
        String recommand = PreferenceUtils.getString("KEY_B_SHELF_BOOK_LIST_V1");
        HomeRecommendInfo info = JsonUtils.parseObject(recommand, HomeRecommendInfo.class);
        if (info != null && adapter != null) {
            adapter.initRecommendInfo(info);
        }
    }

    /**
     *
     * @return True represents to inner stack, otherwise to outer
     */
    public boolean onBackPressed() {
        // A hidden history icon means edit mode is on. Back then leaves edit mode in both the
        // title bar and the adapter, reloads the shelf, and consumes the press.
        if (historyIv != null && historyIv.getVisibility() == View.GONE) {
            exitEditMode();
            adapter.exitEditMode();
            loadShelfBooks();

            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.exitEditMode();
        loadShelfBooks();
        if (OpenBookView.instance != null) {
            OpenBookView.instance.close();
        }
        exitEditMode();
        if (null != adapter) {
            adapter.startRecommendScroll();
        }
        onVisibleChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibleChanged(false);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,FYShelfFragment.class);
        // Clicks are dropped once the activity is gone, destroyed or finishing, because most
        // branches open screens or dialogs from it.
        if (getActivity() == null) return;
        if (getActivity().isDestroyed() || getActivity().isFinishing())
            return;
        if (v.getId() == R.id.shelf_selectall) {//全选
            // The label text is the toggle state. Showing SelectAll means the click selects
            // everything and switches the label to cancel; any other text deselects everything and
            // restores SelectAll.
            if (!TextUtils.isEmpty(selectAllTv.getText()) && selectAllTv.getText().equals(FrameworkApp.appContext.getString(R.string.SelectAll))) {

                selectAllTv.setText(FrameworkApp.appContext.getString(R.string.fy_cancel));
                if (adapter != null) {
                    adapter.selectAll();
                }
            } else {
                selectAllTv.setText(FrameworkApp.appContext.getString(R.string.SelectAll));
                if (adapter != null) {
                    adapter.deselectAll();
                }
            }

        } else if (v.getId() == R.id.shelf_search) {//搜索
            FYAnalyticsHelper.recordEvent(getActivity(), "IF_BOOKSHELF_SEARCH_CLICK");
            // The search target comes from the home_search_key preference; the "" + concatenation
            // means a string, never null, is passed on.
            FYBrowserHelper.openMainBrowserWithClose(getActivity(), "" + PreferenceUtils.getString("home_search_key"), "", FYBrowserHelper.defaultType);
        } else if (v.getId() == R.id.shelf_submit) {//完成
            if (adapter != null) {
                adapter.exitEditMode();
            }
            exitEditMode();
        } else if (v.getId() == R.id.shelf_air) {//收听历史

            // The history dialog opens only when checkRouterLogin passes, and every book action it
            // reports reloads the shelf.
            if (FYBrowserHelper.checkRouterLogin(getActivity())) {
                FYAnalyticsHelper.recordEvent(getActivity(), "IF_BOOKSHELF_HISTORY_CLICK");
                FYShelfHistoryFragment.newInstance(new FYBookCallBack() {
                    @Override
                    public void onBookAction(Object data, int p, FYCallbackType type) {
                        loadShelfBooks();
                    }
                }, alarmInterface).show(getFragmentManager(), "shelfhistory_fragment");
            }
        } else if (v.getId() == R.id.home_bottom_tv_btn) {//确定删除(带小说)
            // Deleting keeps the title bar in edit mode. It leaves through onListEmpty, the submit
            // button or back.
            if (adapter != null) {
                adapter.deleteSelected();
            }
        } else if (v.getId() == R.id.fy_back_tv) {//返回

            getActivity().finish();
        } else if (v.getId() == R.id.shelf_sdk_search) {//搜索
            FYBrowserHelper.openMainBrowserWithClose(getActivity(), "" + PreferenceUtils.getString("home_search_key"), "", FYBrowserHelper.defaultType);
        } else if (v.getId() == R.id.shelf_sign_iv) {
            // After the login check passes, the sign screen opens and the click is reported to
            // both FYAnalyticsHelper and AnalyticsReporter.
            if (FYBrowserHelper.checkRouterLogin(activity)) {
                FYBrowserHelper.openSignActivity(getActivity());//IF_SHELF_SIGN_CLICK
                FYAnalyticsHelper.recordEvent(getActivity(),"IF_SHELF_SIGN_CLICK");
                AnalyticsReporter.reportEvent(this,"IF_SHELF_SIGN_CLICK");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (OpenBookView.instance != null) {
            OpenBookView.instance.removeOverlay();
        }
    }

    /**
     * Success and failure both end in updateSignIcon, which reads the stored user info; after a
     * failed request the icon reflects whatever was stored before. Without the router, the stored
     * info is used at once.
     */
    private void requestSignInfo() {
        if (FYBrowserHelper.isRouterAvailable()) {
            new UserSpaceRequest(activity, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    updateSignIcon();
                }

                @Override
                public void onFailure(String str) {
                    updateSignIcon();
                }
            });
        } else {
            updateSignIcon();
        }
    }

    @Override
    public void onStop() {
        // Pairs with the startRecommendScroll in onResume.
        super.onStop();
        if (null != adapter) {
            adapter.stopRecommendScroll();
        }
    }

    /**
     * Queued under a fixed key so that hideEventDialog and resumeEventDialog address the same
     * entry.
     */
    public void showEventDialog() {

        // getActivity() must be an AppCompatActivity. The manager is attached to the current
        // activity before the task is registered and started, and this runs again on every
        // pull-to-refresh.
        EventDialogManager.getInstance().attach((AppCompatActivity) getActivity());
        TaskManager.getInstance().register("EvenDialogEven", EventDialogManager.getInstance());
        TaskManager.getInstance().start("EvenDialogEven");
    }

    /**
     * Can run twice for one refresh, from the delayed runnable and from a recommendation callback;
     * both calls end refresh and load-more as successful. refreshLayout must be set, so this
     * cannot run before initView.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    public void hideEventDialog() {
        TaskManager.getInstance().pause("EvenDialogEven");
    }

    public void resumeEventDialog() {
        TaskManager.getInstance().resume("EvenDialogEven");
    }


    public void setCallback(ShelfCallback alarmInterface) {
        this.alarmInterface = alarmInterface;
    }

    /**
     * gridviewitem左右间距设置
     */
    public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;//间距

        /**
         * @param space 间距(dp)
         */
        public GridSpaceItemDecoration(int space) {
            // Converted from dp to pixels once and kept in pixels.
            this.space = CommonUtils.dp2px((float) space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The adapter position picks the column through position % 3: 1 gives left 3s and
            // right s, 2 gives 2s on each side, and 0 gives left s and right 3s. Each cell
            // therefore gets 4s in total, with 3s at the outer edges. With s = 10 px, positions 1,
            // 2 and 3 get (30, 10), (20, 20) and (10, 30). This matches the columns only when rows
            // start at positions 1, 4, 7 and so on. Position 0 gets no offsets. A view with no
            // adapter position (-1) gives -1 % 3 = -1 and returns unchanged.
            int position = parent.getChildAdapterPosition(view);
            int mod;
            if (position != 0) {
                mod = position % 3;
                if (mod == 1) {
                    outRect.left = space * 3;
                    outRect.right = space;
                } else if (mod == 2) {
                    outRect.left = space * 2;
                    outRect.right = space * 2;
                } else if (mod == 0) {
                    outRect.left = space;
                    outRect.right = space * 3;
                } else {
                    return;
                }
                outRect.bottom = 0;
                outRect.top = 0;
            }
        }
    }

}
