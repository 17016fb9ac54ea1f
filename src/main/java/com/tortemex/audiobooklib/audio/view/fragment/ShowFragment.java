/*
 * Shows an audiobook's chapter list, a four-column grid of number ranges for jumping within it,
 * and an order button that reverses it. initView binds views and listeners, then asks the
 * presenter for a page. The presenter answers through showDirectory and showNumbers, which fill
 * both adapters and hand the chapters to the hosting AlbumDetailActivity. isReverse, startIndex
 * and endIndex are shared by the order toggle, the range grid and scrolling, so the list position
 * follows both. Chapter taps sync the activity's player to this book before opening the play
 * screen, and purchase, order and login events trigger reloads or reorders.
 */
package com.tortemex.audiobooklib.audio.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioPlayer;
import com.tortemex.audiobooklib.audio.ConnectablePlayer;
import com.tortemex.audiobooklib.audio.adapter.AlbumChapterAdapter;
import com.tortemex.audiobooklib.audio.adapter.NumberAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.SetOrderEvent;
import com.tortemex.audiobooklib.audio.presenter.ShowFragmentPresenter;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.fragment.directory.DirectoryView;
import com.tortemex.audiobooklib.router.IntentLauncher;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.baseview.ItemClickListener;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.melrevia.common.util.ScreenUtils;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.talnoria.tapRead.view.widget.GridSpacingDecoration;
import com.tortemex.fread.commonlib.view.widget.ListDividerItemDecoration;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.presenter.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选集界面
 */

@Instrumented
public class ShowFragment extends BaseFragment implements View.OnClickListener, AudioPlayer.PlayerListener, DirectoryView {

    private View tabContainer;
    private LinearLayout selectChapterButton;
    private ImageView arrowIcon;
    private TextView selectChapterText;
    private LinearLayout orderButton;
    private ImageView orderIcon;
    private TextView orderText;
    private TextView totalText;
    private RecyclerView recyclerView;
    private RelativeLayout recyclerRoot;
    private LinearLayout recyclerContainer;
    /**
     * True while the range grid is open; chapter taps are ignored and the order button is disabled
     * until it closes.
     */
    private boolean isSelecting = false;
    private RecyclerView selectRecycler;
    private ShowFragmentPresenter presenter;
    /**
     * Current display order; every change is also pushed to the activity and applied to the list
     * by applyOrder.
     */
    private boolean isReverse=false;
    /**
     * Page requested from the presenter, starting at 1; retry and login reset it to 1 before
     * reloading.
     */
    private  int pageIndex=1;
    private SmartRefreshLayout chapterRefresh;
    /**
     * Looked up with the same id as chapterRefresh, so both fields hold one view; this one gets
     * the animated header and the finish calls.
     */
    private SmartRefreshLayout refreshLayout;

    private MyRefreshAnimHeader refreshHeader;

    private EmptyLayout emptyLayout;
    /**
     * Bounds of the chosen number range, as ids counted from 1; showDirectory resets them to the
     * whole list, from 1 to its size.
     */
    private int startIndex;
    private int endIndex;
    private  BuyPresenter indexHolder;

    /**
     * Arguments use the same keys as DetailFragment; initView reads them back.
     */
    public static ShowFragment newInstance(int position, BookIBean book) {
        Bundle args = new Bundle();
        args.putSerializable("key_bundle",book);
        args.putInt("key_type",position);
        ShowFragment fragment = new ShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showValue(String action, Object value) {

    }

    @Override
    public void showToggle(String action, boolean value) {
        switch (action){
            case "ACTION_POST_AUDIO_DIRECTORY":
                SystemLineUtils.defaultCode();
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show;
    }



    @Override
    protected void initView() {
        final Bundle arguments = getArguments();
        int position = arguments.getInt("key_type");
        // Registered here and unregistered in onDestroy so the @Subscribe handlers receive
        // purchase and order events.
        EventBus.getDefault().register(this);
        book = (BookIBean) arguments.getSerializable("key_bundle");
        SystemLineUtils.isValid(book);
        tabContainer = rootView.findViewById(R.id.ll_tab_container);

        selectChapterButton = (LinearLayout) rootView.findViewById(R.id.ll_select_chapter);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_select_chapter);
        selectChapterText = (TextView) rootView.findViewById(R.id.tv_select_chapter);
        orderButton = (LinearLayout) rootView.findViewById(R.id.ll_order);
        orderIcon = (ImageView) rootView.findViewById(R.id.iv_order);
        orderText = (TextView) rootView.findViewById(R.id.tv_order);
        totalText = (TextView) rootView.findViewById(R.id.tv_total);

        //刷新
        chapterRefresh = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity, 0, 1, activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(linearManager);
        // Both adapters start empty; showDirectory and showNumbers fill them after the presenter
        // answers.
        adapter = new AlbumChapterAdapter(null, activity);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        refreshHeader = new MyRefreshAnimHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);

        selectRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_select);
        // Four columns of range buttons, spaced 15dp apart by the decoration below.
        GridLayoutManager gridManager = new GridLayoutManager(activity, 4);
        selectRecycler.setLayoutManager(gridManager);
        selectAdapter = new NumberAdapter(null, activity);
        selectRecycler.setAdapter(selectAdapter);
        selectRecycler.addItemDecoration(new GridSpacingDecoration(4, ScreenUtils.dpToPx(getActivity(), 15), false));
        recyclerRoot = (RelativeLayout) rootView.findViewById(R.id.rl_recycler);
        recyclerContainer = (LinearLayout) rootView.findViewById(R.id.ll_recycler);
        // Records the list area's measured height on every layout pass, so listHeight follows
        // later size changes.
        recyclerRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listHeight = recyclerRoot.getMeasuredHeight();
            }
        });
        indexHolder = new BuyPresenter();
        // Views are set to normal order first; bindListeners needs both adapters, so it runs after
        // they are created.
        resetOrderViews();
        bindListeners();
        selectedId = 0;
        // Starts the first load; results come back through showDirectory, showNumbers or the
        // loading callbacks.
        loadPage();
    }


    /**
     * Reverses the adapter's items in place, so the effect is relative to the current order: two
     * calls with the same flag would restore the original list. Callers flip isReverse first and
     * call this once per change. After redrawing, the number grid is handed to the presenter and
     * the list scrolls to the selected range in the new order.
     */
    private void applyOrder(boolean isReverse) {
        orderIcon.setImageResource(isReverse ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
        // Reversed order shows string_positive_orer and normal order string_reverse_orer.
        orderText.setText(isReverse ? R.string.string_positive_orer : R.string.string_reverse_orer);
        Collections.reverse(adapter.getItems());
        adapter.notifyDataSetChanged();
        presenter.onNumberSelected(selectAdapter);
        scrollToSelected();
    }

    /**
     * Normal-order icon and label, used at startup before any data arrives.
     */
    private void resetOrderViews() {
        arrowIcon.setImageResource(R.mipmap.ic_arrow_down_audio);
        orderIcon.setImageResource(R.mipmap.ic_order);
        orderText.setText(getString(R.string.string_reverse_orer));
    }

    private void bindListeners() {
        orderButton.setOnClickListener(this);
        selectChapterButton.setOnClickListener(this);
        // Chapter tap is ignored while the range grid is open. Otherwise the player is bound to
        // this book. If the tapped chapter is not the current one, the current chapter's progress
        // and playing flag are cleared. The play screen then opens with the book, the chapter and
        // the display order.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                if(!isSelecting){
                    BookDirectoryBean bean= (BookDirectoryBean) data;
                    if(bean!=null){
                        bindPlayerBook();
                        if(bean!=null&&currentBean!=null&&!TextUtil.isBlank(bean.getChapterId())){
                            if(!bean.getChapterId().equals(currentBean.getChapterId())){
                                currentBean.setProgress(0);
                                currentBean.isPLaying =false;
                            }
                        }
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("is_fromalbum",true);
                        bundle.putSerializable("book_info",book);
                        bundle.putBoolean("is_fromlist",true);
                        bundle.putSerializable("select_item",bean);
                        bundle.putBoolean("is_reverse",isReverse);
                        IntentLauncher.startPlayDetailWithExtras(getActivity(),bundle,false);
                    }
                }
            }
        });

        // Range tap falls back to the default selection label for a blank title and closes the
        // grid, which is only tappable while open. It scrolls only when the range was not already
        // checked; afterwards exactly the tapped position is checked.
        selectAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                NumberBean bean= (NumberBean) data;
                selectChapterText.setText(TextUtil.isBlank(bean.getTitle())?getString(R.string.string_selection):bean.getTitle());
                toggleChapterSelector();
                // Example: a range with id 21 and end id 40 sets startIndex 21 and endIndex 40,
                // and scrollToSelected moves the list there.
                if(!bean.isChecked){
                    //改索引处理
                    startIndex=bean.getId();
                    endIndex=bean.getEndId();
                    scrollToSelected();
                }
                for (int i = 0; i <selectAdapter.getItems().size() ; i++) {
                    selectAdapter.getItems().get(i).isChecked= (position==i);
                }
                selectAdapter.notifyDataSetChanged();
            }
        });

        //空页面数据加载按钮
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        // Retry from the empty page clears the selected range and goes back to the first page
        // before reloading.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ShowFragment.class);
                emptyLayout.showLoading();
                selectedId = 0;
                pageIndex = 1;
                loadPage();
            }
        });

        // After a login the list is reloaded from page 1, as on retry; onDestroy clears listeners
        // under this key.
        EventCenter.getInstance().addListener("EVENT_LOGIN", new EventCenter.EventListener() {
            @Override
            public void onEvent(Object object) {
                selectedId = 0;
                pageIndex = 1;
                loadPage();
            }
        });


    }

    /**
     * Chooses the list position of the selected range's start in the current order, treating ids
     * as 1-based. In normal order, startIndex 21 gives position 20, and 0 or less gives 0.
     * Reversed with 100 items holding chapters 1 to 100, endIndex 40 gives position 60, where
     * chapter 40 sits, the range's first row in that order. The item is then pinned to the top
     * edge with zero offset.
     */
    private void scrollToSelected() {
        int x;
        SystemLineUtils.defaultCode();
        if(!isReverse)
            x=startIndex<=0?0:startIndex-1;
        else
            x=adapter.getItemCount()-endIndex;
        LinearLayoutManager mLayoutManager =(LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.scrollToPosition(x);
        mLayoutManager.scrollToPositionWithOffset(x,0);
    }

    /**
     * Opens or closes the range grid. While it is open, the order button is greyed and
     * unclickable, with the icon for the current order, so the list cannot be reversed under the
     * grid. Closing restores the colour and clicks.
     */
    private void toggleChapterSelector() {
        isSelecting = !isSelecting;
        if (isSelecting) {
            FYAnalyticsHelper.recordEvent(getActivity(), "IF_AUDIOBOOK_SELECT_CHAPTER_CLICK");
            recyclerContainer.setVisibility(View.VISIBLE);
            rotateArrowUp();
            orderIcon.setImageResource(isReverse? R.mipmap.ic_reverse_order_diable : R.mipmap.ic_order_disable);
            orderText.setTextColor(getResources().getColor(R.color.cBCBEC5));
            orderButton.setClickable(false);
        } else {
            recyclerContainer.setVisibility(View.GONE);
            rotateArrowDown();
            orderIcon.setImageResource(isReverse ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setTextColor(getResources().getColor(R.color.c646977));
            orderButton.setClickable(true);
        }
    }

    /**
     * The arrow turns 180 degrees about its centre in 100 ms and keeps its end state;
     * rotateArrowDown runs the reverse path.
     */
    private  void rotateArrowUp() {
        RotateAnimation rotateAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(100);
        arrowIcon.startAnimation(rotateAnim);
    }

    private  void rotateArrowDown() {
        RotateAnimation rotateAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(100);
        arrowIcon.startAnimation(rotateAnim);
    }

    @Override
    protected void initPresenter() {
        presenter = new ShowFragmentPresenter(this);

    }

    /**
     * Ensures the activity's player holds this book. Nothing happens when there is no player, or
     * when the player's book id equals this book's non-blank id; a player with no book compares
     * against an empty string. Otherwise playback stops, the current chapter list goes to the
     * player, and only then is the book set.
     */
    public void bindPlayerBook() {
        ConnectablePlayer player =((AlbumDetailActivity)getActivity()).getAudioPlayer();
        if (player == null) return;
        BookIBean playBook = player.getBookInfo();
        String playBookId = playBook == null ? "" : playBook.getBookId();
        if(book != null && !TextUtil.isBlank(book.getBookId())
                && book.getBookId().equals(playBookId))
        {
            return;
        }
        ((AlbumDetailActivity)getActivity()).getAudioPlayer().stopPlayback();
        notifyPlayerBook();
        ((AlbumDetailActivity)getActivity()).getAudioPlayer().setBookInfo(book);
    }
    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * The total part count goes as a string, empty when the book is null or has zero parts; 120
     * parts becomes "120".
     */
    public void loadPage() {
        presenter.load(this, book, book== null || book.getTotalPartNum()==0? "": book.getTotalPartNum() + "", pageIndex, 0, 1);
    }

    /**
     * While loading, the activity's empty view and read button are cleared, and the range and
     * order buttons are disabled and greyed; showNumbers can re-enable the range button.
     */
    @Override
    public void showLoading() {
        ((AlbumDetailActivity)getActivity()).hideEmptyView();
        ((AlbumDetailActivity)getActivity()).updateReadButton((BookDirectoryBean) null);
        emptyLayout.showEmpty();
        selectChapterButton.setClickable(false);
        selectChapterText.setTextColor(getResources().getColor(R.color.cBCBEC5));
        orderIcon.setImageResource(R.mipmap.ic_order_disable);
        orderText.setTextColor(getResources().getColor(R.color.cBCBEC5));
        orderButton.setClickable(false);
    }

    /**
     * Puts the empty layout in its error state and ends any refresh with load-more turned off via
     * setLoadingState(true).
     */
    @Override
    public void hideLoading() {
        ((AlbumDetailActivity)getActivity()).hideEmptyView();
        ((AlbumDetailActivity)getActivity()).updateReadButton((BookDirectoryBean) null);
        emptyLayout.showError();
        setLoadingState(true);
    }

    @Override
    public void showStatus(String message, int code, String extra) {

    }

    /**
     * Fills the chapter list after a load and resets the range to the whole list. If the
     * activity's current book is this book and it has a current chapter, the presenter's
     * markPlayingChapter returns that chapter's index in data, which becomes currentBean, and the
     * list is pushed to the player. The activity then gets the read button's chapter and the full
     * list.
     */
    @Override
    public void showDirectory(List<BookDirectoryBean> data, BookDirectoryBean currentChapter) {
        if(emptyLayout != null)
            emptyLayout.hideAll();
        hasLoaded=true;
        // Shows the string_all text, the count and the string_number text, e.g. with 120 chapters.
        totalText.setText(getString(R.string.string_all)+data.size()+getString(R.string.string_number));
        startIndex=1;
        endIndex=data==null?0:data.size();
        this.currentBean=currentChapter;
        BookIBean currentBook = ((AlbumDetailActivity)getActivity()).getCurrentBook();
        if(currentBook != null && (!TextUtil.isBlank(currentBook.getBookId()))&& (book!=null) &&(!TextUtil.isBlank(book.getBookId())) && currentBook.getBookId().equals(book.getBookId())){
            BookDirectoryBean currentChapter1 = ((AlbumDetailActivity)getActivity()).getCurrentChapter();
            if( currentChapter1 != null && !TextUtil.isBlank(currentChapter1.getChapterId())){
                this.currentBean=data.get(presenter.markPlayingChapter(data,currentChapter1));
            }
            adapter.replaceItems(data);
            notifyPlayerBook();
        }else
            adapter.replaceItems(data);
        ((AlbumDetailActivity)getActivity()).updateReadButton(currentBean);
        ((AlbumDetailActivity)getActivity()).setChapterList(data);
        ((AlbumDetailActivity)getActivity()).hideEmptyView();
    }

    /**
     * Range grid contents; needShow decides whether the range button is tappable and which colour
     * it gets.
     */
    @Override
    public void showNumbers(List<NumberBean> data, boolean needShow) {
        selectAdapter.replaceItems(data);
        selectChapterButton.setClickable(needShow);
        selectChapterText.setTextColor(needShow? getResources().getColor(R.color.c646977) : getResources().getColor(R.color.cBCBEC5));
    }

    /**
     * Ends both refresh and load-more; load-more stays enabled only while isComplete is false.
     */
    public void setLoadingState(boolean isComplete) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setEnableLoadMore(!isComplete);
    }

    /**
     * Remembers the id of the range the presenter marks as current.
     */
    @Override
    public void showNumber(NumberBean currentNumber) {
        selectedId= currentNumber.getId();
      int endId= currentNumber.getEndId();
    }

    /**
     * An order tap flips isReverse, tells the activity and reorders the list; a range tap opens or
     * closes the grid.
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ShowFragment.class);
        if(v.getId()==R.id.ll_order){
            FYAnalyticsHelper.recordEvent(getActivity(), "IF_AUDIOBOOK_ORDER_CLICK");
            isReverse=!isReverse;
            ((AlbumDetailActivity)getActivity()).setReverseOrder(isReverse);
            applyOrder(isReverse);
        }
        else if(v.getId()==R.id.ll_select_chapter){
            toggleChapterSelector();
        }
    }

    @Override
    public void onProgressChanged(long playPosition, long duration) {

    }

    @Override
    public void onTimingChanged(long time, boolean finished) {

    }

    /**
     * Rows are redrawn on play-state changes so the playing marks follow the player.
     */
    @Override
    public void onPlayStateChanged(BookDirectoryBean currentBean, int state) {
        adapter.notifyDataSetChanged();

    }

    /**
     * Guards calls made before initView has created the adapter.
     */
    public void refreshList() {
        if(adapter == null)
            return;
        adapter.notifyDataSetChanged();
    }


    /**
     * Pairs with the registration in initView; clearListeners removes every listener under the
     * login key.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventCenter.getInstance().clearListeners("EVENT_LOGIN");
    }

    @Override
    public void onSpeedChanged(float audioSpeed) {

    }



    @Override
    public void onChapterStart(BookDirectoryBean currentBean) {

    }

    @Override
    public void onChapterPrepared(BookDirectoryBean currentBean) {

    }

    @Override
    public void onChapterEnd(BookDirectoryBean currentBean) {

    }

    @Override
    public void onNeighborsChanged(boolean hasPrevious, boolean hasNext) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the list after an album, album-buy or batch-buy purchase that carries a playing
     * chapter; other types are ignored.
     */
    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        int type = event.getType();
        event.getPlayPosition();
        BookDirectoryBean chapterBean = event.getPlayingBean();
        if ((type == BuyPresenter.TYPE_ALBUM||type==BuyPresenter.EVENT_ALBUM_BUY||type==BuyPresenter.EVENT_BATCH_BUY)&&chapterBean != null) {
            SystemLineUtils.matchCode("-----ShowFragment","刷新了列表type："+type);
            loadPage();
        }
    }
    /**
     * Order changes from elsewhere are applied the same way as a local toggle. applyOrder flips
     * the list relative to its current state, so an event carrying the order already shown is
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(SetOrderEvent event) {
        if(isReverse==event.isReverse())
            return;
        isReverse=event.isReverse();
        ((AlbumDetailActivity)getActivity()).setReverseOrder(isReverse);
        applyOrder(isReverse);
    }

    /**
     * Pushes the adapter's chapters to the player, then posts PlayDetailsRefreshEvent; without a
     * player nothing is sent.
     */
    public void notifyPlayerBook() {
        ConnectablePlayer player = ((AlbumDetailActivity)getActivity()).getAudioPlayer();
        if (player == null) return;
        player.setChapterList(adapter.getChapters());
        EventBus.getDefault().post(new PlayDetailsRefreshEvent());
    }
    /**
     * Chapter rows; replaced whole by showDirectory and reversed in place by applyOrder.
     */
    private AlbumChapterAdapter adapter;
    /**
     * Range grid items; the checked flag marks the chosen one.
     */
    private NumberAdapter selectAdapter;
    /**
     * Latest measured height of the list area, set by the layout listener.
     */
    private int listHeight;
    /**
     * Id of the current range; reset to 0 on retry and login.
     */
    private int selectedId=0;
    private BookIBean book;
    /**
     * Chapter treated as current, set by showDirectory; its progress is cleared when a different
     * chapter is tapped.
     */
    private BookDirectoryBean currentBean;
    /**
     * Set once the first directory arrives.
     */
    public boolean hasLoaded=false;
}
