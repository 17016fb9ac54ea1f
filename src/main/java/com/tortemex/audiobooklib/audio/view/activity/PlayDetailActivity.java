/*
 * Drives the audio-book playback screen: it binds the views, connects a player proxy, and once
 * connected reads the launch intent to either render straight from the player's state or show a
 * loading view and request the book's detail from the chapter presenter. A loaded directory
 * arrives through showDirectory, which hands the book and chapter list to the player, starts a
 * chapter and refreshes the screen through initData. After that the player's listener callbacks
 * keep the seek bar, labels, loading spinner and buttons in step with playback. The chapter-list
 * and timing dialogs report back through listener interfaces, and EventBus events handle
 * purchases, login prompts and list refreshes. The required order is initView, then initPlayer,
 * then onConnected, then readIntentExtras; anything that touches player before that order has run
 * would hit a null field.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.circle.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioPlayer;
import com.tortemex.audiobooklib.audio.AudioPlayerProxy;
import com.tortemex.audiobooklib.audio.ConnectablePlayer;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailShowDialogEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.SetOrderEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.presenter.PlayDetailPresenter;
import com.tortemex.audiobooklib.audio.view.activity.views.DirectoryView;
import com.tortemex.audiobooklib.util.AppUtil;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.audiobooklib.util.ImageUtil;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.audiobooklib.util.TimerHolder;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.audiobooklib.widget.ChapterListDialog;
import com.tortemex.audiobooklib.widget.TimingDialog;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.presenter.SharePresenter;
import com.tortemex.fread.commonlib.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.action.BookView;
import com.tortemex.fread.commonlib.action.ContentView;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the player, dialog and presenter callback interfaces so all of them can report
 * straight back to this screen; the view fields below are only valid after initView has bound
 * them.
 */
@Instrumented
public class PlayDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener, AudioPlayer.PlayerListener, DirectoryView, ChapterListDialog.ChapterActionListener,
        TimingDialog.TimingSelectListener, ContentView, BookView {

    private SharePresenter shareHelper = new SharePresenter(this);
    /**
     * Loads book detail and directory and marks the playing chapter; its results come back as
     * showDirectory or the showNoData and showError callbacks.
     */
    private PlayDetailPresenter chapterPresenter = new PlayDetailPresenter(this);
    /**
     * Used in onResume to fetch user info, which returns through showValue with the
     * ACTION_POST_UPDATE_USERINFO flag.
     */
    private UserInfoPresenter readingPresenter = new UserInfoPresenter(this);
    private LinearLayout timingLayout;
    private TextView timingText;
    private LinearLayout speedLayout;
    private ImageView speedIcon;
    private TextView progressText;
    private TextView speedText;
    private ImageView shareButton;
    private LinearLayout chapterListLayout;
    private LinearLayout addBookcaseLayout;
    private TextView addBookcaseText;
    private ImageView addBookcaseIcon;
    private TextView titleText;
    private TextView chapterNameText;
    private TextView anchorText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView playLastButton;
    private ImageView playPauseButton;
    private ImageView playNextButton;
    private ImageView backButton;
    private ImageView coverBackground;
    private CircleImageView headImage;
    /**
     * Applied to the chapter dialog every time it is toggled open, and overwritten by
     * onOrderChanged or by the "is_reverse" extra of album and list launches.
     */
    private boolean reverseOrder; // 章节是否倒序排序
    private boolean isFromAlbum;  //是否来自于专辑
    private boolean isFromList;  //是否来于书架悬浮弹窗
    private ChapterListDialog chapterListPopup;
    private TimingDialog timingPopup;
    /**
     * Created in initPlayer, and used without null checks everywhere else, including onDestroy.
     */
    private ConnectablePlayer player;
    /**
     * Static and public, so the id of the chapter last started or prepared can be read from
     * outside this instance; it is reset to an empty string on each connect and also when a
     * chapter has no id.
     */
    public static String currentChapterId;
    /**
     * Read from the "intent_key_book_id" extra; when it is blank the screen never asks the
     * presenter for a directory, not even from the retry buttons.
     */
    private String bookId;
    private BookIBean book; //当前书籍的数据
    /**
     * Only read from the intent when isFromList or isFromAlbum is set, and then compared against
     * the chapter the player already holds.
     */
    private BookDirectoryBean selectedChapter; //来自专辑或悬浮弹窗的目录item
    private EmptyLayout emptyLayout;
    private ProgressBar loadingBar;
    private ConstraintLayout guideView;
    /**
     * Replaced by a new BuyPresenter on every PlayDetailShowDialogEvent; onResume and the
     * user-info result both go to the most recent one.
     */
    private BuyPresenter batchListDialog;

    @Override
    protected Presenter[] createPresenters() {
        // These are the presenters the base activity manages for this screen; share results come
        // back through the ContentView methods at the end of the class.
        return new Presenter[]{readingPresenter, shareHelper, chapterPresenter};
    }

    /**
     * Resets the display for a freshly chosen chapter: buffer and progress go to zero and the
     * bar's maximum comes from whatever duration the player reports right now. A null chapter or a
     * blank name shows the placeholder text.
     */
    private void showChapter(BookDirectoryBean chapter) {
        setBufferProgress(0);
        chapterNameText.setText(chapter == null || TextUtil.isBlank(chapter.getChapterName()) ? "暂无数据" : chapter.getChapterName());
        progressText.setText(AppUtil.formatSeconds(0));
        seekBar.setMax((int) player.getDuration());
        seekBar.setProgress(0);
        totalTimeText.setText(AppUtil.formatSeconds(player.getDuration()));
    }

    /**
     * Installs a directory loaded by the presenter. If the loaded book is the one the player
     * already holds, the player's own current chapter wins over the chapter passed in, so
     * reopening a book resumes where it was. After that the player is given the new book and list,
     * stopped and restarted, and the whole screen is redrawn.
     */
    @Override
    public void showDirectory(final List<BookDirectoryBean> mChapterList, BookDirectoryBean playingChapter, BookIBean mBookInfo) {
        if (emptyLayout != null) {
            emptyLayout.hideAll();
        }
        book = mBookInfo;

        BookIBean bookInfo = player.getBookInfo();
        // Every id must be non-blank and equal for the override to apply. For example, if the
        // player holds book "A" and the loaded book is "B", the playingChapter argument is used as
        // given.
        if (bookInfo != null && !TextUtil.isBlank(bookInfo.getBookId()) && mBookInfo != null && !TextUtil.isBlank(mBookInfo.getBookId()) &&  bookInfo.getBookId().equals(mBookInfo.getBookId())) {
            BookDirectoryBean playerChapter = player.getPlayingChapter(this);
            if (playerChapter != null && !TextUtil.isBlank(playerChapter.getChapterId())) {
                int mChapterIndex = chapterPresenter.markPlayingChapter(mChapterList, playerChapter);
                // The index returned by markPlayingChapter selects the entry from the freshly
                // loaded list, so the list's own object is the one that gets played.
                playingChapter = mChapterList.get(mChapterIndex);
            }
        }
        player.setBookInfo(mBookInfo);
        player.setChapterList(mChapterList);
        // Playback of the previous chapter is stopped before a chapter from the new list is
        // started.
        player.stopPlayback();
        // A null chapter goes through startChapter to player.play(), which leaves the choice of
        // chapter to the player.
        if (playingChapter == null) {
            startChapter(null);
        } else {
            startChapter(playingChapter);
        }
        //刷新界面数据
        initData();
        // The popup only exists once the chapter list button has been tapped, so there is nothing
        // to refresh before then.
        if (chapterListPopup != null) {
            SystemLineUtils.matchCode("-----PlayDetails", "刷新popwindow数据");
            chapterListPopup.refresh();
        }
    }

    /**
     * Handles the start of a chapter the same way as onChapterPrepared: it resets the display and
     * records the chapter id in the static field.
     */
    @Override
    public void onChapterStart(BookDirectoryBean chapter) {
        showChapter(chapter);
        currentChapterId = (chapter == null || TextUtil.isBlank(chapter.getChapterId())) ? "" : chapter.getChapterId();
    }

    @Override
    public void onTimeSelected(int entryId, TimeEntry entry) {
        // A null entry is ignored and the timer is left unchanged.
        if (entry == null) {
            return;
        }
        player.setTiming(entry, false);
    }

    /**
     * Status 0 shows the loading spinner, and every other status hides it. The seek bar is locked
     * only for a VIP chapter that is neither paid nor prepared. For example, with a VIP chapter
     * where isPay is false and isPrepared is true, the bar stays enabled. The chapter popup is
     * refreshed so that it reflects the new state.
     */
    @Override
    public void onPlayStateChanged(BookDirectoryBean chapter, int playStatus) {
        SystemLineUtils.matchCode("----playDetailActivity", "onPlayStatusChanged:" + playStatus);
        if (playStatus == 0) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        updatePlayIcon(playStatus);
        if (chapter != null && chapter.getIsVipChapter()) {
            if (!chapter.getIsPay() && !chapter.isPrepared) {
                seekBar.setEnabled(false);
                seekBar.setClickable(false);
            } else {
                seekBar.setEnabled(true);
                seekBar.setClickable(true);
            }
        } else {
            seekBar.setEnabled(true);
            seekBar.setClickable(true);
        }
        if (chapterListPopup != null) {
            chapterListPopup.refresh();
        }
    }

    /**
     * The text label always shows the speed, but the icon only changes for exactly 1.0, 1.25, 1.5
     * or 2.0. Any other speed keeps the previous icon. Exact float comparison works here because
     * each of these values can be represented exactly in binary.
     */
    @Override
    public void onSpeedChanged(float mSpeed) {
        speedText.setText(mSpeed + getString(R.string.string_speed));
        if (mSpeed == 1.0f) {
            speedIcon.setImageResource(R.mipmap.ic_speed);
        } else if (mSpeed == 1.25f) {
            speedIcon.setImageResource(R.mipmap.ic_speed125);
        } else if (mSpeed == 1.5f) {
            speedIcon.setImageResource(R.mipmap.ic_speed15);
        } else if (mSpeed == 2.0) {
            speedIcon.setImageResource(R.mipmap.ic_speed200);
        }
    }

    @Override
    public void onChapterPrepared(BookDirectoryBean chapter) {
        showChapter(chapter);
        currentChapterId = (chapter == null || TextUtil.isBlank(chapter.getChapterId())) ? "" : chapter.getChapterId();
    }

    /**
     * The secondary track of the seek bar shows how far playback has buffered, on the same scale
     * as the primary progress.
     */
    public void setBufferProgress(long progress) {
        seekBar.setSecondaryProgress((int) progress);
    }

    /**
     * The maximum is set again on every tick, so a duration that becomes known after prepare also
     * rescales the bar.
     */
    @Override
    public void onProgressChanged(long progress, long duration) {
        progressText.setText(AppUtil.formatSeconds(progress));
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) progress);
        totalTimeText.setText(AppUtil.formatSeconds(duration));
    }

    @Override
    public void onTimingChanged(long time, boolean finished) {
        // When finished is true, the timing label is shown instead of a countdown.
        if (finished) {
            timingText.setText(getResources().getString(R.string.string_timing));
        } else {
            // In all other cases the remaining time is formatted the same way as the progress
            // labels.
            timingText.setText((AppUtil.formatSeconds(time)));
        }
    }

    /**
     * On the first call ever, the guide overlay is shown once. The preference is written before
     * the overlay appears, so it never shows again even if the screen closes while it is up. Then
     * a null chapter resumes through play(), while a non-null one is played explicitly.
     */
    public void startChapter(BookDirectoryBean chapter) {
        SystemLineUtils.defaultCode();
        boolean isPlaybookAlbum = PreferenceUtils.getBoolean("guide_audio_play_key", false);
        if (!isPlaybookAlbum) {
            //此值默认为false，显示过一次引导页面之后就变成true
            PreferenceUtils.putBoolean("guide_audio_play_key", true);
            guideView.setVisibility(View.VISIBLE);
            // A tap anywhere on the overlay hides it; the overlay is not shown again because the
            // preference is already set.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PlayDetailActivity.class);
                    guideView.setVisibility(View.GONE);
                }
            });
        }
        if (chapter == null) {
            player.play();
        } else {
            player.playChapter(chapter);
        }
    }

    @Override
    public void onChapterEnd(BookDirectoryBean chapter) {
        SystemLineUtils.matchCode("----playDetailActivity", "onComplete" + (chapter == null));
        // Status 3 maps to the play icon in updatePlayIcon, so the button offers to play again
        // once a chapter has finished.
        updatePlayIcon(3);
    }

    /**
     * The popup is closed and the display is reset before playback starts, so stale progress from
     * the previous chapter is not shown while the new one loads.
     */
    @Override
    public void onChapterPlay(int mChapterIndex, BookDirectoryBean mChapter) {
        if (chapterListPopup != null) {
            chapterListPopup.dismiss();
        }
        showChapter(mChapter);
        startChapter(mChapter);
    }

    /**
     * Handled exactly like onChapterPlay: the dialog closes and the chosen chapter starts playing.
     */
    @Override
    public void onChapterDownload(int mChapterIndex, BookDirectoryBean mChapter) {
        if (chapterListPopup != null) {
            chapterListPopup.dismiss();
        }
        showChapter(mChapter);
        startChapter(mChapter);
    }

    @Override
    public void onOrderChanged(boolean isReverseOrder) {
        // The order is stored so the chapter dialog reopens with it, and it is posted as a
        // SetOrderEvent so that any other subscriber can follow.
        reverseOrder = isReverseOrder;
        SystemLineUtils.matchCode("====PlayDetail:", reverseOrder + "--setOrder");
        EventBus.getDefault().post(new SetOrderEvent(isReverseOrder));
    }


    @Override
    public void onNeighborsChanged(boolean hasPrevious, boolean hasNext) {
        // The player reports whether a previous or next chapter exists, and the buttons follow.
        updateNavButtons(hasPrevious, hasNext);
    }

    //更新上一集下一集图标
    public void updateNavButtons(boolean hasPrevious, boolean hasNext) {
        // Turning off clickable means taps on a disabled arrow do not reach onClick, and the
        // disabled drawable shows that state.
        playLastButton.setClickable(hasPrevious);
        playLastButton.setImageResource(hasPrevious ? R.drawable.selector_play_last : R.drawable.ic_play_last_disable);
        playNextButton.setClickable(hasNext);
        playNextButton.setImageResource(hasNext ? R.drawable.selector_play_next : R.drawable.ic_play_next_disable);
    }

    /**
     * Every status other than 1 or 2, including 0 (loading) and 3, shows the play icon.
     */
    public void updatePlayIcon(int status) {
        // 状态1、2为播放中，显示暂停图标
        if (status == 1 ||
                status == 2) {
            playPauseButton.setImageResource(R.drawable.selector_btn_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.selector_btn_play);
        }
    }

    /**
     * Looks up the book on the shelf asynchronously. A non-null result means the book is already
     * there, so the add button is disabled and greyed out; otherwise it is enabled with the normal
     * colours.
     */
    private void refreshBookcaseState(BookIBean mBookInfo) {
        ShelfHistory.getInstance().getBook(mBookInfo.getBookId(), new ShelfHistory.ShelfCallback() {
            @Override
            public void onResult(Object book) {
                if (book != null) {
                    addBookcaseLayout.setClickable(false);
                    addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase_dis);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                } else {
                    addBookcaseLayout.setClickable(true);
                    addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.c646977));
                }
            }
        });
    }

    /**
     * From the title line onward this method reads book only when it has been set, either from the
     * intent, the player or showDirectory.
     */
    private void initData() {
        // The book is registered as a type-2 BookInfo and an update check is run for it.
        // applyUpdate only runs from the completion callback, that is, after the fetch has
        // finished. A blank serial flag becomes false rather than being parsed.
        if (book != null) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.setType(2);
            bookInfo.setBookId(TextUtil.isBlank(book.getBookId()) ? "" : book.getBookId());
            bookInfo.setBookName(TextUtil.isBlank(book.getTitle()) ? "" : book.getTitle());
            bookInfo.setSerial(TextUtil.isBlank(book.getIsSerial()) ? false : CommonUtils.parseBoolean(book.getIsSerial()));
            bookInfo.setChapterTotalSize(NumberUtils.toInteger(book.getTotalPartNum() + ""));
            bookInfo.setBookCoverPicUrl(book.getCoverImage());
            bookInfo.setTime(CommonUtils.currentTime());
            List<BookInfo> list = new ArrayList<>();
            list.add(bookInfo);
            final BookUpdateChecker updateChecker = new BookUpdateChecker();
            updateChecker.fetchUpdates(this, list, new BookUpdateChecker.UpdateFetchCallback() {
                @Override
                public void onComplete() {
                    updateChecker.applyUpdate(bookInfo, 2, null);
                }
            });
        }

        // The chapter is captured before any start below, so the check compares against what was
        // playing when the screen opened.
        BookDirectoryBean currChapter = player.getPlayingChapter(this);
        // For album or list launches, a valid selection that matches the current chapter only
        // resumes playback, and only if the state is not already 1 or 2. A different selection is
        // played explicitly. For example, if "c5" is selected and the player is paused on "c5",
        // play() resumes it; if the player is on "c4", playChapter("c5") runs instead.
        if (isFromList || isFromAlbum) {
            //来自于专辑或者书架弹窗的跳转（点击目录）
            if (selectedChapter != null && !TextUtil.isBlank(selectedChapter.getChapterId())) {
                if (currChapter != null && currChapter.getChapterId() != null && currChapter.getChapterId().equals(selectedChapter.getChapterId())) {
                    if (player.getPlayState() != 1 && player.getPlayState() != 2) {
                        SystemLineUtils.matchCode("-----initData", "暂停状态就要立刻播放");
                        startChapter(null);
                    }
                } else {
                    startChapter(selectedChapter);
                }
            } else {
                // With no usable selection, these launches simply resume or start whatever the
                // player has queued.
                SystemLineUtils.matchCode("-----initData", "点击立刻播放不是播放状态就去播放");
                startChapter(null);
            }
        } else {
            SystemLineUtils.matchCode("-----initData", "来自于书架或者悬浮弹窗");
        }
        if (book != null) {
            refreshBookcaseState(book);
        }
        // Read again after any start above, so the chapter label reflects the player's chapter at
        // this point.
        currChapter = player.getPlayingChapter(this);
        //重新刷新界面
        if (book != null) {
            titleText.setText(TextUtil.isBlank(book.getTitle()) ? getString(R.string.string_no_data) : book.getTitle());
            ImageLoader.loadTransformedImage(coverBackground, book.getCoverImage(), 8, R.mipmap.ic_pic_bg);
            ImageUtil.loadImage(book.getAuchorUrl(), headImage, R.mipmap.fy_hearder_default_icon);
        }
        chapterNameText.setText(currChapter == null || TextUtil.isBlank(currChapter.getChapterName()) ? getString(R.string.string_no_data) : currChapter.getChapterName());
        if (book != null) {
            anchorText.setText(getString(R.string.string_anchor_album) + getString(R.string.string_kongge2) + (TextUtil.isBlank(book.getAuchor()) ? getString(R.string.string_no_data) : book.getAuchor()));
        }

        // These controls are synced from the player whether or not book is set.
        updatePlayIcon(player.getPlayState());
        onSpeedChanged(player.getSpeed());
        boolean hasPrevious = player.hasPreviousChapter(true);
        boolean hasNext = player.hasNextChapter(true);
        updateNavButtons(hasPrevious, hasNext);// 播放当前章节时更新按钮
        // Setting the listener again on each call replaces the previous one, so there is never
        // more than one seek handler.
        setupSeekBar();
        progressText.setText(AppUtil.formatSeconds(player.getCurrentPosition()));
        seekBar.setMax((int) player.getDuration());
        seekBar.setProgress((int) player.getCurrentPosition());
        totalTimeText.setText(AppUtil.formatSeconds(player.getDuration()));
        // Timing mode 0 shows the plain timing label; any other mode shows the countdown from the
        // player.
        timingText.setText(player.getTimingMode() == 0 ? getResources().getString(R.string.string_timing) : (AppUtil.formatSeconds(player.getTimingRemaining())));
    }

    /**
     * Only releasing the thumb seeks. Intermediate drag positions are ignored, so a drag sends a
     * single seek, using the same units as the player's duration.
     */
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Every control routes to the onClick method of this activity, which tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        addBookcaseLayout.setOnClickListener(this);
        playLastButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        playNextButton.setOnClickListener(this);
        chapterListLayout.setOnClickListener(this);
        timingLayout.setOnClickListener(this);
    }

    /**
     * Everything that needs the player's state is deferred to onConnected; before that callback
     * the player holds no listener and this screen has no book.
     */
    private void initPlayer() {
        player = new AudioPlayerProxy(this);
        player.connect();
        player.setConnectCallback(new ConnectablePlayer.ConnectCallback() {
            @Override
            public void onConnected() {
                // The static id is cleared before registering, so callbacks that arrive after
                // registration set it fresh.
                currentChapterId = "";
                player.registerListener(PlayDetailActivity.this);
                // This has to run after connecting because it compares the intent's book id with
                // the player's current book.
                readIntentExtras();
                // With no book id, the screen is drawn from the intent and player state. Otherwise
                // a directory is always requested; the two branches below differ only in what they
                // log.
                if (TextUtil.isBlank(bookId)) {
                    SystemLineUtils.matchCode("-----onCreate", "从非书架页面进来");
                    initData();
                } else {
                    if (bookId.equals(player.getBookInfo() == null ? "" : player.getBookInfo().getBookId())) {
                        SystemLineUtils.matchCode("-----onCreate", "书架页面的书正好是当前正在播放的" + player.getPlayState());
                    } else {
                        SystemLineUtils.matchCode("-----onCreate", "进入书架并且非正在播放");
                    }
                    // The loading view stays up until showDirectory hides it or the error or empty
                    // state replaces it.
                    emptyLayout.showLoading();
                    chapterPresenter.loadBookDetail(true, bookId);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_detail;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    public void initView() {
        // Registered first so that no event posted during setup is missed; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarAlpha(0f)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        chapterNameText = (TextView) findViewById(R.id.tv_chapter_name);
        coverBackground = (ImageView) findViewById(R.id.iv_pic_bg);
        anchorText = (TextView) findViewById(R.id.tv_anchor);

        speedIcon = (ImageView) findViewById(R.id.iv_speed);
        speedText = (TextView) findViewById(R.id.tv_speed);
        progressText = (TextView) findViewById(R.id.tv_progress);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        timingLayout = (LinearLayout) findViewById(R.id.ll_timing);
        speedLayout = (LinearLayout) findViewById(R.id.ll_speed);
        chapterListLayout = (LinearLayout) findViewById(R.id.ll_chapter_list);
        addBookcaseLayout = (LinearLayout) findViewById(R.id.ll_add_bookcase);
        addBookcaseIcon = (ImageView) findViewById(R.id.iv_add_bookcase);
        addBookcaseText = (TextView) findViewById(R.id.tv_add_bookcase);
        playLastButton = (ImageView) findViewById(R.id.btn_play_last);
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        playNextButton = (ImageView) findViewById(R.id.btn_play_next);
        timingText = (TextView) findViewById(R.id.tv_timing);
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        guideView = (ConstraintLayout) findViewById(R.id.fy_guide_listen_view);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Both retry handlers show loading and request the directory again, but only when a book
        // id was supplied.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlayDetailActivity.class);
                emptyLayout.showLoading();
                if (!TextUtil.isBlank(bookId)) {
                    chapterPresenter.loadBookDetail(true, bookId);
                }
            }
        });
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlayDetailActivity.class);
                emptyLayout.showLoading();
                if (!TextUtil.isBlank(bookId)) {
                    chapterPresenter.loadBookDetail(true, bookId);
                }
            }
        });
        bindClickListeners();
        // The player is connected last, because its callbacks write to the views bound above.
        initPlayer();
    }

    /**
     * The book is taken from the intent or the player only when the intent's id is empty or
     * matches the playing book. Album launches use the serialized "book_info" extra and all others
     * use the player's book. For example, with intent id "B" and the player on "A", book is left
     * untouched until showDirectory sets it.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            bookId = getIntent().getExtras().getString("intent_key_book_id", "");
            isFromAlbum = getIntent().getExtras().getBoolean("is_fromalbum", false);
            isFromList = getIntent().getExtras().getBoolean("is_fromlist", false);
            String playingBookId = (player.getBookInfo() == null ? "" : player.getBookInfo().getBookId());
            if (TextUtils.isEmpty(bookId) || bookId.equals(playingBookId)) {
                book = isFromAlbum ? (BookIBean) getIntent().getExtras().getSerializable("book_info") : player.getBookInfo();
            }
            // The chapter selection and the list order are only read for album and list launches,
            // and initData consumes them.
            if (isFromList || isFromAlbum) {
                //来自于书架弹窗或者专辑页面点击
                selectedChapter = (BookDirectoryBean) getIntent().getExtras().getSerializable("select_item");
                reverseOrder = getIntent().getExtras().getBoolean("is_reverse");
                SystemLineUtils.matchCode("====PlayDetail:", reverseOrder + "--getExtraData");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is recorded by CrashTrail first and then dispatched by view id.
        CrashTrail.getInstance().onClickEventEnter(v, PlayDetailActivity.class);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_share) {//分享
            FYAnalyticsHelper.recordEvent(this, "IF_PLAYDETAIL_SHARE_CLICK");
            // Sharing needs a book id; the share info comes back through showValue, showStatus and
            // showMessage with the ACTION_SHARE flag.
            if (book != null && !TextUtil.isBlank(book.getBookId())) {
                shareHelper.fetchShareInfo(2, book.getBookId());
            }
        } else if (v.getId() == R.id.ll_speed) {//倍速
            FYAnalyticsHelper.recordEvent(this, "IF_PLAYDETAIL_SPEED_CLICK");
            player.switchSpeed();
        } else if (v.getId() == R.id.ll_add_bookcase) {//加入书架
            FYAnalyticsHelper.recordEvent(this, "IF_PLAYDETAIL_ADDSHELF_CLICK");
            // The BookInfo is built the same way as in initData. A null error from the shelf
            // callback counts as success and disables the button; any other result shows the
            // "already added" toast.
            if (book == null || TextUtils.isEmpty(book.getBookId())) {
                CommonUtils.showToast(R.string.fy_add_bookshelf_faild, false);
                return;
            }
            final BookInfo info = new BookInfo();
            info.setType(2);
            info.setBookId(TextUtil.isBlank(book.getBookId()) ? "" : book.getBookId());
            info.setBookName(TextUtil.isBlank(book.getTitle()) ? "" : book.getTitle());
            info.setSerial(CommonUtils.parseBoolean(TextUtil.isBlank(book.getIsSerial()) ? "" : book.getIsSerial()));
            info.setChapterTotalSize(NumberUtils.toInteger(book.getTotalPartNum() + ""));
            info.setBookCoverPicUrl(book.getCoverImage());
            info.setTime(CommonUtils.currentTime());
            ShelfHistory.getInstance().addShelfHistory(info, new ShelfHistory.ShelfCallback() {
                @Override
                public void onResult(Object error) {
                    if (error == null) {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                        addBookcaseLayout.setClickable(false);
                        addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase_dis);
                        addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                    } else {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                    }
                }
            });
            // The analytics report is sent right after the add request, without waiting for the
            // result.
            Map<String, String> params = new HashMap<>();
            params.put("bookid", TextUtil.isBlank(book.getBookId()) ? "" : book.getBookId());
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "audioBookDetail");
            AnalyticsReporter.reportEventWithMap(this, "IF_PLAYDETAIL_ADDSHELF_CLICK", params);
        } else if (v.getId() == R.id.btn_play_last) {//上一集
            player.skipToPrevious();
        } else if (v.getId() == R.id.btn_play_pause) {//播放或暂停
            // States 1 and 2 pause and state 3 resumes; any other state, such as 0 while loading,
            // ignores the tap.
            if (player.getPlayState() == 1 || player.getPlayState() == 2) {
                player.pausePlayback();
            } else if (player.getPlayState() == 3) {
                player.play();
            }
        } else if (v.getId() == R.id.btn_play_next) {//下一集
            player.skipToNext(true);
        } else if (v.getId() == R.id.ll_chapter_list) {//章节列表
            FYAnalyticsHelper.recordEvent(this, "IF_PLAYDETAIL_CATEGORY_CLICK");
            // The dialog is created once with the list the player holds at that moment; later
            // lists reach it through refresh and updateChapters. The order and listener are
            // applied again on every toggle.
            if (chapterListPopup == null) {
                chapterListPopup = new ChapterListDialog(this, player.getChapterList());
            }
            chapterListPopup.toggle();
            chapterListPopup.applyOrder(reverseOrder);
            chapterListPopup.setListener(this);
        } else if (v.getId() == R.id.ll_timing) {//计时
            FYAnalyticsHelper.recordEvent(this, "IF_PLAYDETAIL_TIMING_CLICK");
            // Created once, but its entries are refreshed from the player on every toggle.
            if (timingPopup == null) {
                timingPopup = new TimingDialog(this, player.getTimingList());
            }
            timingPopup.setListener(this);
            timingPopup.toggle();
            timingPopup.updateEntries(player.getTimingList());
        }
    }


    @Override
    protected void updateFloatLayout(boolean isShow, boolean isHasRead, Intent intent) {
        // On this screen the floating layout is always hidden and stopped, whatever arguments are
        // passed.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            floatLayout.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and the player disconnected before the base class is destroyed.
        TimerHolder.cancelTimer();
        player.disconnect();
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @Override
    public void showMessage(String action) {
        // A share action finishing dismisses the progress dialog.
        if (action.equals("ACTION_SHARE")) {
            dismissDialog();
        }
    }

    @Override
    public void showStatus(String flag, int status, String msg) {
        // Only a failed share shows the no-network toast; status reports for any other flag are
        // ignored.
        if (flag.equals("ACTION_SHARE")) {
            SystemLineUtils.defaultCode();
            CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
        }
    }

    @Override
    public void showValue(String flag, Object obj) {
        // A share result opens a ShareDialog with its ad info, and a user-info update is forwarded
        // to the latest buy flow so that it can redraw with the new account data.
        switch (flag) {
            case "ACTION_SHARE":
                ShareEntity entity = (ShareEntity) obj;
                if (entity != null) {
                    SystemLineUtils.defaultCode();
                    SystemLineUtils.isValid(obj);
                    new ShareDialog(this, entity.getAdInfo());
                }
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                UserInfoBean userInfo = (UserInfoBean) obj;
                if (userInfo != null && userInfo.getUserInfo() != null) {
                    UserInfo userInformation = userInfo.getUserInfo();
                    if (batchListDialog != null) {
                        batchListDialog.onUserInfoUpdated(userInformation);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void showNoData() {
        // This puts the layout into its error state, whose retry click (set up in initView)
        // requests the directory again.
        if (emptyLayout != null) {
            emptyLayout.showError();
        }
    }

    @Override
    public void showError() {
        // Shows the empty state with the "no book" message and the search-empty icon.
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    public void showLowFrameEmpty() {
        // The same empty state as showError, but with the message used for a book that has been
        // taken down.
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }


    @Override
    public void showToggle(String flag, boolean isChecked) {
        SystemLineUtils.parseCode("action：" + flag);
        if (flag.equals("ACTION_SHARE")) {
            SystemLineUtils.defaultCode();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showBookInfo(String title, String writer, String imgUrl, int mChapterTotal, int mChapterTotalPrice) {

    }

    public void onPlayerPause() {

    }

    /**
     * 购买成功回调
     */
    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        // Plain @Subscribe uses EventBus's default POSTING thread mode, so this runs on the thread
        // that posted the event. After a purchase, the directory is reloaded for launches that are
        // not from the list or the album, falling back to the player's book when none is set.
        if (event != null) {
            //购买成功刷新目录
            book = book == null ? player.getBookInfo() : book;
            if (!isFromList && !isFromAlbum && book != null) {
                if (chapterPresenter != null) {
                    chapterPresenter.loadDirectory(book);
                }
            }
        }
    }

    /**
     * 未登陆回调
     */
    @Subscribe
    public void onEventMainThread(NeedLoginEvent event) {
        //未登录跳转登录
        FYBrowserHelper.checkRouterLogin(this);
        // The seek bar stays locked until the next onPlayStateChanged, which sets it according to
        // the chapter's paid state.
        seekBar.setEnabled(false);
        seekBar.setClickable(false);
    }

    /**
     * 弹出付款弹窗
     */
    @Subscribe
    public void onEventMainThread(PlayDetailShowDialogEvent event) {
        // A new purchase flow starts each time the event asks for one. Playback is paused in every
        // case, including when no dialog is requested.
        if (event.isNeedShow()) {
            int playPosition = event.getPlayPosition();
            BookDirectoryBean playingBean = event.getPlayingBean();
            AudioBatchListInfo batchListInfo = event.getBatchListInfo();
            batchListDialog = new BuyPresenter();
            batchListDialog.startBuy(this, BuyPresenter.TYPE_BATCH, batchListInfo, book, playingBean, playPosition);
        }
        //暂停播放
        player.pausePlayback();
    }

    /**
     * 刷新目录
     */
    @Subscribe
    public void onEventMainThread(PlayDetailsRefreshEvent event) {
        // The open popup gets the player's current list, but only when that list is non-empty.
        if (chapterListPopup != null) {
            SystemLineUtils.matchCode("-----PlayDetailActivity", "专辑页面更新了数据弹窗也要更新数据");
            if (player.getChapterList() != null && player.getChapterList().size() > 0) {
                chapterListPopup.updateChapters(player.getChapterList());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen returns while a batch purchase dialog is still showing, user info is
        // fetched again; the result reaches the dialog through showValue.
        if (batchListDialog != null) {
            BatchBuyDialog buyDialog = batchListDialog.getBuyDialog();
            if (buyDialog != null && buyDialog.isDialogShowing()) {
                if (readingPresenter != null) {
                    readingPresenter.fetchUserInfo(this);
                }
            }
        }
    }

}
