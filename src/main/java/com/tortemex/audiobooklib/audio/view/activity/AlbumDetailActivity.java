/*
 * Shows an audiobook album's detail screen: a header with cover, title, author and anchor, serial
 * state, price, an add-to-shelf button and a play button, above a ViewPager of tabs. initView
 * creates and connects the player proxy. When it connects, the activity registers as a player
 * listener, labels the play button from the current chapter, and only then asks
 * AlbumDetailPresenter for the album. The view callbacks (showBookInfo, showMessage, showStatus,
 * showValue) take presenter results, fill the header and build the pager. Player events are
 * filtered by book id before they refresh the play button and the first page. The fields book,
 * selectedChapter, chapterList and reverseOrder are shared state that later feeds the play-detail
 * launch and the VIP chapter flow.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioPlayer;
import com.tortemex.audiobooklib.audio.AudioPlayerProxy;
import com.tortemex.audiobooklib.audio.ConnectablePlayer;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.presenter.AlbumDetailPresenter;
import com.tortemex.audiobooklib.audio.view.activity.views.AlbumDetailView;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.audiobooklib.router.IntentLauncher;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.audiobooklib.util.TabIndicatorHelper;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.presenter.SharePresenter;
import com.tortemex.fread.commonlib.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.action.BookView;
import com.tortemex.fread.commonlib.action.ContentView;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

@Instrumented
public class AlbumDetailActivity extends BaseFragmentActivity implements View.OnClickListener, AudioPlayer.PlayerListener, AlbumDetailView, ContentView, BookView {
    /**
     * Shown in its loading state from the end of initView until a presenter result arrives; its
     * empty and error clicks both reload the album.
     */
    private EmptyLayout emptyLayout;

    private ViewPager viewPager;
    private AlbumPagerAdapter pagerAdapter;
    private TextView titleView;
    private ImageView shareButton;
    private BookIBean book;
    private TabIndicatorHelper tabHelper;
    private MagicIndicator indicator;
    private ImageView coverView;

    private BoldTextView bookNameView;
    private TextView authorView;
    private TextView bookStateView;
    private TextView priceView;
    private RelativeLayout subscribeLayout;
    private TextView readButton;
    private ImageView listenIcon;
    private RelativeLayout addBookLayout;
    private ImageView addBookIcon;
    private TextView addBookcaseView;
    private AppBarLayout appBarLayout;
    /**
     * Last AppBar offset handled, so the toolbar title is set again only when the offset really
     * changes; it starts at 0, which is the fully expanded position.
     */
    private int lastVerticalOffset;
    private String[] tabTitles;

    /**
     * Header title with a no-data fallback; the toolbar also shows it once the AppBar is fully
     * collapsed.
     */
    private String bookTitle;

    /**
     * Proxy created in initPlayer and disconnected in onDestroy; listener registration and data
     * loading wait for its connect callback.
     */
    private ConnectablePlayer audioPlayer;
    /**
     * Last non-null chapter passed to updateReadButton, and null until one arrives; it is sent to
     * the play detail screen and to showVipChapter.
     */
    private BookDirectoryBean selectedChapter;
    /**
     * Starts empty so the subscribe flow never gets null before setChapterList replaces it.
     */
    private List<BookDirectoryBean> chapterList = new ArrayList<>();
    /**
     * Forwarded unchanged as the "is_reverse" extra when the play detail screen is launched.
     */
    private boolean reverseOrder;

    /**
     * Created in initView; it receives play-state batch-buy queries and refreshed user info.
     */
    private BuyPresenter actionHelper;
    private String bookId;
    private AlbumDetailPresenter albumPresenter = new AlbumDetailPresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);

    /**
     * Fetches user info in onResume while the batch-buy dialog is open; the result comes back
     * through showValue under "ACTION_POST_UPDATE_USERINFO".
     */
    private UserInfoPresenter playerBarPresenter = new UserInfoPresenter(this);

    /**
     * Must run after initView has looked up every view, because each listener is attached straight
     * to those fields.
     */
    private void bindListeners() {
        shareButton.setOnClickListener(this);
        addBookLayout.setOnClickListener(this);
        bookStateView.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        readButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastVerticalOffset != verticalOffset) {
                    // The AppBar is fully collapsed when the absolute offset reaches the total
                    // scroll range. For example, with a range of 300, an offset of -300 shows the
                    // book title and -120 shows the generic album-detail title.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        titleView.setText(bookTitle);
                    } else {
                        titleView.setText(getString(R.string.string_album_detail));
                    }
                    lastVerticalOffset = verticalOffset;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, AlbumDetailActivity.class);
                // Page 0 is the show tab and every other page counts as the detail tab for
                // analytics.
                if (position == 0) {
                    FYAnalyticsHelper.recordEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_SHOW_CLICK");
                } else {
                    FYAnalyticsHelper.recordEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_DETAIL_CLICK");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Book data loads only from onConnected, so the album is never requested before the player can
     * report its playing chapter.
     */
    private void initPlayer() {
        audioPlayer = new AudioPlayerProxy(this);
        audioPlayer.connect();
        audioPlayer.setConnectCallback(new ConnectablePlayer.ConnectCallback() {
            @Override
            public void onConnected() {
                audioPlayer.registerListener(AlbumDetailActivity.this);
                // The player may report no playing chapter, and updateReadButton then falls back
                // to the play-now label.
                BookDirectoryBean chapter = audioPlayer.getPlayingChapter(AlbumDetailActivity.this);
                updateReadButton(chapter);
                loadBookData();
            }
        });
    }

    /**
     * Assumes page 0 of the adapter is a ShowFragment; the cast would fail for any other fragment
     * type.
     */
    private void refreshShowFragment() {
        if (pagerAdapter != null && pagerAdapter.getItem(0) != null) {
            ((ShowFragment) pagerAdapter.getItem(0)).refreshList();
        }
    }


    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onChapterStart(BookDirectoryBean currentChapter) {

    }

    @Override
    public void onChapterPrepared(BookDirectoryBean currentChapter) {


    }

    /**
     * Passes the play state straight to the buy helper with the flag set to false; the helper
     * decides whether batch-buy information is needed.
     */
    @Override
    public void showPlayState(int playState, boolean isReadyToDraw, BookIBean book, BookDirectoryBean catalog, int readChapterCatalogNo) {
        actionHelper.getBuyBatchInfo(playState, false, this, book, catalog, readChapterCatalogNo);
    }

    @Override
    public void onChapterEnd(BookDirectoryBean currentChapter) {


    }

    @Override
    public void onProgressChanged(long current, long total) {


    }

    @Override
    public void onTimingChanged(long time, boolean finished) {

    }

    /**
     * Builds a two-line label, a status prefix then the chapter name, and shrinks the second part
     * to 75 percent size. The fixed bounds 4 and 5 + name length fit when the prefix string is
     * four characters: with a 4-character prefix and a 6-character name the text has length 11 and
     * the span covers [4, 11), the newline and the whole name.
     */
    public void updateReadButton(BookDirectoryBean catalog) {
        CharSequence text;

        if (catalog != null) {
            selectedChapter = catalog;
            // Play states 3 and 0 get the continue prefix, and every other state gets the playing
            // prefix.
            if (audioPlayer.getPlayState() == 3 || audioPlayer.getPlayState() == 0) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.string_play_continue) + "\n" + catalog.getChapterName());
                text = stringBuilder;
            } else {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.string_play_ing) + "\n" + catalog.getChapterName());
                text = stringBuilder;
            }
            ((SpannableStringBuilder) text).setSpan(new RelativeSizeSpan(0.75f),
                    4,
                    5 + catalog.getChapterName().length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // A null chapter leaves selectedChapter unchanged, so a later play click still sends
            // the last known chapter.
            text = getString(R.string.string_play_now);
        }
        readButton.setText(text);
    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean item, int state) {
        // Events are dropped only when both book ids are known and differ; if either id is null,
        // the update goes ahead.
        if (book != null && book.getBookId() != null && audioPlayer != null && audioPlayer.getBookInfo() != null) {
            if (!book.getBookId().equals(audioPlayer.getBookInfo().getBookId())) {
                return;
            }
        }
        // Play-state changes relabel the button and refresh the show list, so both stay in step
        // with the player.
        updateReadButton(item);
        refreshShowFragment();
    }

    @Override
    public void onNeighborsChanged(boolean hasPrevious, boolean hasNext) {
        if (book != null && book.getBookId() != null && audioPlayer != null && audioPlayer.getBookInfo() != null) {
            if (!book.getBookId().equals(audioPlayer.getBookInfo().getBookId())) {
                return;
            }
        }
        refreshShowFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }

    @Override
    protected void updateFloatLayout(boolean isVisible, boolean isPlaying, Intent intent) {
        // Ignores its arguments and always hides and stops the floating player bar on this screen.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            floatLayout.stop();
        }
    }

    @Override
    protected View getLayoutView() {
        // Returns null; the content comes from the layout id instead.
        return null;
    }

    /**
     * Runs on every showBookInfo, even with a null book, and each time it replaces the adapter and
     * rebinds the tab indicator.
     */
    public void initPager(BookIBean book) {
        tabTitles = getResources().getStringArray(R.array.album_detail_tabs);
        tabHelper = new TabIndicatorHelper();
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);
        indicator = (MagicIndicator) findViewById(R.id.view_pager_indicator);
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), this, book);
        viewPager.setAdapter(pagerAdapter);
        tabHelper.bindTabs(this, indicator, viewPager, tabTitles);
    }

    @Override
    public void showLoading() {
        // 加载数据时不显示loading
    }

    @Override
    public void showMessage(String action) {
        // A switch on a String throws on null, so the action must be non-null; only a successful
        // book fetch clears the overlay here.
        switch (action) {
            case "API_GET_BOOK":
                if (emptyLayout != null) {
                    emptyLayout.hideAll();
                }
                break;
            case "ACTION_SHARE":
                break;
        }


    }

    @Override
    public void showBookInfo(BookIBean book) {
        // The field is set even to null, and initPager below still runs, so the pager is built
        // whether or not data came back.
        this.book = book;
        if (book != null) {
            bookTitle = TextUtil.isBlank(book.getTitle()) ? getString(R.string.string_no_data) : book.getTitle();
            // A blank cover becomes an empty path so that the loader shows the default book icon.
            ImageLoader.loadTransformedImage(coverView, TextUtil.isBlank(book.getCoverImage()) ? "" : book.getCoverImage(), 3, R.mipmap.fy_square_book_default_icon);

            bookNameView.setText(bookTitle);
            // Text width can only be measured after layout. If the measured title is wider than
            // the view, it drops to 14sp. The listener is never removed, so this check runs on
            // every layout pass.
            bookNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    float bookTitleLength = bookNameView.getPaint().measureText(bookTitle);
                    if ((int) bookTitleLength > bookNameView.getWidth()) {
                        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            });

            final String author = TextUtil.isBlank(book.getAuthor()) ? "" : book.getAuthor();
            String auther = TextUtil.isBlank(book.getAuchor()) ? "" : book.getAuchor();
            // Joins the author and anchor into one line, split by a "|" with spacing strings
            // around it; blank values appear as empty text after their labels.
            authorView.setText(getString(R.string.string_author) + getString(R.string.string_kongge2) + author + getString(R.string.string_kongge2) + "|" + getString(R.string.string_kongge2) + getString(R.string.string_anchor_album) + getString(R.string.string_kongge2) + auther);
            bookStateView.setText(TextUtil.isBlank(book.getIsSerial()) ? getString(R.string.string_no_data) : TextUtil.getStatusText(AlbumDetailActivity.this, book.getIsSerial()));
            priceView.setText(TextUtil.isBlank(book.getPriceDesc()) ? getString(R.string.string_no_data) : book.getPriceDesc());
            // A non-null result means the book is already on the shelf, so the add button is shown
            // disabled and made unclickable; onResume repeats this check.
            ShelfHistory.getInstance().getBook(bookId, new ShelfHistory.ShelfCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookcaseView.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookcaseView.setText(getString(R.string.book_add_detail));
                    } else {
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book);
                        addBookLayout.setClickable(true);
                        addBookcaseView.setTextColor(getResources().getColor(R.color.c22293E));
                        addBookcaseView.setText(getString(R.string.string_add_book));
                    }
                }
            });
        }
        initPager(book);
    }

    @Override
    public void showBookInfo(String bookName, String bookIntro, String coverImage, int isCompleted, int type) {

    }

    @Override
    public void showStatus(String action, int status, String msg) {
        // A share failure shows a no-network toast; a failed book fetch switches the overlay to
        // its error state through showContentView.
        switch (action) {
            case "ACTION_SHARE":
                SystemLineUtils.defaultCode();
                CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
                break;
            case "API_GET_BOOK":
                showContentView();
                break;
        }


    }

    @Override
    public void showToggle(String action, boolean animate) {
        // Logs every toggle action, and only the share action does more.
        SystemLineUtils.parseCode("action：" + action);
        switch (action) {
            case "ACTION_SHARE":
                SystemLineUtils.defaultCode();
                break;
        }
    }

    @Override
    public void showValue(String action, Object obj) {
        switch (action) {
            case "ACTION_SHARE":
                // The cast happens before the null check, so a non-ShareEntity value would throw
                // here.
                ShareEntity shareEntity = (ShareEntity) obj;
                if (shareEntity != null) {
                    SystemLineUtils.defaultCode();
                    SystemLineUtils.isValid(obj);
                    new ShareDialog(this, shareEntity.getAdInfo());
                }
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                // User info is forwarded to the buy helper only when both the bean and its inner
                // user info are present.
                UserInfoBean userInfoBean = (UserInfoBean) obj;
                if (userInfoBean != null && userInfoBean.getUserInfo() != null) {
                    UserInfo userInfo = userInfoBean.getUserInfo();
                    if (actionHelper != null) {
                        actionHelper.onUserInfoUpdated(userInfo);
                    }
                }
                break;
        }
    }

    @Override
    protected Presenter[] createPresenters() {
        // Returns every presenter this screen creates, so the base activity can manage them
        // together.
        return new Presenter[]{playerBarPresenter, albumPresenter, sharePresenter};
    }

    @Override
    protected void initView() {
        // Runs before the views are looked up, and the connection callback later uses readButton
        // and bookId.
        initPlayer();

        com.gyf.barlibrary.ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0f).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
        actionHelper = new BuyPresenter();
        // A missing extra leaves bookId null, and that null is then passed to the album load and
        // the shelf lookups.
        bookId = getIntent().getStringExtra("intent_key_book_id");
        titleView = (TextView) findViewById(R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AlbumDetailActivity.class);
                // Prevents a second finish call while the activity is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        shareButton = (ImageView) findViewById(R.id.iv_share);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        coverView = (ImageView) findViewById(R.id.iv_book_image);
        listenIcon = (ImageView) findViewById(R.id.iv_listen);
        bookNameView = (BoldTextView) findViewById(R.id.tv_book_name);
        authorView = (TextView) findViewById(R.id.tv_author);
        bookStateView = (TextView) findViewById(R.id.tv_book_state);
        priceView = (TextView) findViewById(R.id.tv_price);
        addBookLayout = (RelativeLayout) findViewById(R.id.rl_add_book);
        addBookIcon = (ImageView) findViewById(R.id.iv_add_book);
        addBookcaseView = (TextView) findViewById(R.id.tv_add_bookcase);
        subscribeLayout = (RelativeLayout) findViewById(R.id.rl_subscribe_view);
        readButton = (TextView) findViewById(R.id.tv_read_btn);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // The empty and error states both retry the same way: show loading, then request the album
        // again.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AlbumDetailActivity.class);
                AlbumDetailActivity.this.emptyLayout.showLoading();
                AlbumDetailActivity.this.loadBookData();
            }
        });
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AlbumDetailActivity.class);
                AlbumDetailActivity.this.emptyLayout.showLoading();
                AlbumDetailActivity.this.loadBookData();
            }
        });
        emptyLayout.showLoading();
        // Called last, once every view field used by the listeners is assigned.
        bindListeners();
    }

    public ConnectablePlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void hideEmptyView() {
        emptyLayout.hideAll();
    }

    /**
     * Passes the player with the book id so the presenter can use its state while loading.
     */
    public void loadBookData() {
        albumPresenter.loadAlbum(bookId, audioPlayer);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AlbumDetailActivity.class);
        // Builds a type-2 shelf entry; when the book or its id is missing, each field falls back
        // to an empty string.
        if (v.getId() == R.id.rl_add_book) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.setType(2);
            bookInfo.setBookId(bookId == null ? "" : bookId);
            bookInfo.setBookName(book == null ? "" : book.getTitle());
            bookInfo.setSerial(CommonUtils.parseBoolean(book == null ? "" : book.getIsSerial()));
            bookInfo.setChapterTotalSize(NumberUtils.toInteger(book == null ? "" : (book.getTotalPartNum()) + ""));
            bookInfo.setBookCoverPicUrl(book == null ? "" : book.getCoverImage());
            bookInfo.setTime(CommonUtils.getCurrentTime());
            ShelfHistory.getInstance().addShelfHistory(bookInfo, new ShelfHistory.ShelfCallback() {
                @Override
                public void onResult(Object result) {
                    // A null result means the add succeeded, and the button switches to its
                    // disabled "added" state. A non-null result means the book was already there,
                    // so only a repeat toast is shown.
                    if (result == null) {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                        addBookcaseView.setText(getString(R.string.book_add_detail));
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookcaseView.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookcaseView.setText(getString(R.string.book_add_detail));
                    } else {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                    }
                }
            });
            FYAnalyticsHelper.recordEvent(this, "IF_AUDIOBOOK_ADDSHELF_CLICK");

            // The map is reported with empty url and chapter fields and the fixed type
            // "audioBookDetail".
            Map<String, String> data = new HashMap<>();
            data.put("bookid", book == null || TextUtil.isBlank(book.getBookId()) ? "" : book.getBookId());
            data.put("url", "");
            data.put("chapter", "");
            data.put("type", "audioBookDetail");
            AnalyticsReporter.reportEventWithMap(this, "IF_AUDIOBOOK_ADDSHELF_CLICK", data);

        } else if (v.getId() == R.id.tv_read_btn) {


            FYAnalyticsHelper.recordEvent(this, "IF_AUDIOBOOK_PLAY_CLICK");

            // Playing needs the show page to exist, a loaded book with an id, and the show page's
            // list to be loaded; otherwise the click does nothing beyond the analytics event.
            if (pagerAdapter == null || pagerAdapter.getItem(0) == null) {
                return;
            }
            if (book == null || TextUtil.isBlank(book.getBookId())) {
                return;
            }
            if (!((ShowFragment) pagerAdapter.getItem(0)).hasLoaded) {
                return;
            }
            ((ShowFragment) pagerAdapter.getItem(0)).bindPlayerBook();
            Bundle ex = new Bundle();
            ex.putBoolean("is_fromalbum", true);
            ex.putBoolean("is_fromlist", false);
            ex.putSerializable("book_info", book);
            ex.putSerializable("select_item", selectedChapter);
            ex.putBoolean("is_reverse", reverseOrder);
            IntentLauncher.startPlayDetailWithExtras(this, ex, false);
        } else if (v.getId() == R.id.rl_subscribe_view) {

            FYAnalyticsHelper.recordEvent(this, "IF_AUDIOBOOK_SUSCRIBE_CLICK");

            // Uses the chapter list from setChapterList, which stays empty until that is called.
            albumPresenter.showVipChapter(book, chapterList, audioPlayer, selectedChapter);
        } else if (v.getId() == R.id.iv_share) {
            // Sharing needs loaded book data; the share presenter's answer arrives in showValue or
            // showStatus under "ACTION_SHARE".
            if (book == null) {
                return;
            }
            FYAnalyticsHelper.recordEvent(this, "IF_AUDIOBOOK_SHARE_CLICK");
            sharePresenter.fetchShareInfo(2, bookId);
        }
    }


    /**
     * Returns the book the player holds, which may be another book than the one shown here.
     */
    public BookIBean getCurrentBook() {
        if (audioPlayer == null) {
            return null;
        }
        return audioPlayer.getBookInfo();
    }

    public BookDirectoryBean getCurrentChapter() {
        if (audioPlayer == null) {
            return null;
        }
        return audioPlayer.getPlayingChapter(this);
    }

    /**
     * The subscribe area becomes clickable only once a chapter list has been supplied.
     */
    public void setChapterList(List<BookDirectoryBean> chapterList) {
        subscribeLayout.setClickable(true);
        this.chapterList = chapterList;
    }

    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    @Override
    protected void onDestroy() {
        // The player is disconnected after the base teardown, and only if initPlayer ran.
        super.onDestroy();

        com.gyf.barlibrary.ImmersionBar.with(this).destroy();
        if (audioPlayer != null) {
            audioPlayer.disconnect();
        }
    }


    @Override
    public void showEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }

    }

    /**
     * Same as showEmpty, but with the low-frame message.
     */
    public void showLowFrameEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }

    }

    public void showContentView() {
        if (emptyLayout != null) {
            // Switches the overlay to its error state, whose click handler shows loading and
            // reloads the album.
            emptyLayout.showError();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the shelf again each time the screen returns to the foreground, so the add button
        // matches the current shelf.
        ShelfHistory.getInstance().getBook(bookId, new ShelfHistory.ShelfCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                    addBookLayout.setClickable(false);
                    addBookcaseView.setTextColor(getResources().getColor(R.color.cBCBEC5));
                    addBookcaseView.setText(getString(R.string.book_add_detail));
                } else {
                    addBookIcon.setImageResource(R.mipmap.ic_album_add_book);
                    addBookLayout.setClickable(true);
                    addBookcaseView.setTextColor(getResources().getColor(R.color.c22293E));
                    addBookcaseView.setText(getString(R.string.string_add_book));
                }
            }
        });
        if (actionHelper != null) {
            BatchBuyDialog dialog = actionHelper.getBuyDialog();
            // While the batch-buy dialog is open, user info is fetched again, and showValue later
            // passes it to the buy helper.
            if (dialog != null && dialog.isDialogShowing()) {
                if (playerBarPresenter != null) {
                    playerBarPresenter.fetchUserInfo(this);
                }
            }
        }
    }
}
