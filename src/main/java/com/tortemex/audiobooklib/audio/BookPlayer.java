/*
 * Plays an audiobook's chapters one at a time through one media player, kept as a lazily created
 * singleton that holds the chapter list, the current index and the listeners that state changes
 * are sent to. play() either resumes a paused chapter or resets the player, loads the chapter URL
 * and starts it once preparation ends; an unpaid VIP chapter goes to purchase or login instead.
 * While audio plays, a handler message repeats every second to push progress and run the sleep
 * timer, which stops at the end of the chapter or after a countdown. On completion the next
 * chapter starts by itself unless a switch ran since the last prepare or the end-of-chapter timer
 * is set. The position is saved to the audiobook cache on play, pause and seek when ShelfHistory
 * has a record for the book.
 */
package com.tortemex.audiobooklib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.melrevia.common.util.ToastUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.commonlib.storage.audiobook.AudioBookCacheManager;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mediaplayer.player.AndroidMediaPlayer;
import com.tortemex.mediaplayer.player.MediaPlayerEvents;

import java.util.ArrayList;
import java.util.List;

public class BookPlayer implements AudioPlayer, MediaPlayerEvents.OnCompletionListener,
        MediaPlayerEvents.OnErrorListener {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * player.
     */
    private static volatile BookPlayer instance;
    /**
     * Reassigned only by release(); setChapterList copies into this same list, so the list
     * returned by getChapterList stays the one the player uses.
     */
    private List<BookDirectoryBean> chapters = new ArrayList<>();
    /**
     * Allows duplicates: a listener registered twice is called twice per event, and
     * unregisterListener removes one entry.
     */
    private List<PlayerListener> callbacks = new ArrayList<>(2);
    private AndroidMediaPlayer player;
    BookIBean book;
    /**
     * Index of the selected chapter; getPlayingChapter returns null when it is out of range.
     */
    private int currentIndex = 0;
    private BookDirectoryBean previousChapter;
    private List<TimeEntry> timeEntries;
    /**
     * A copy of the chosen entry, so the one-second countdown changes only this object and not the
     * item in timeEntries.
     */
    private TimeEntry timer;
    /**
     * -1 means none; at the last chapter onCompletion sets it equal to currentIndex, which seekTo
     * checks.
     */
    private int previousIndex = -1;
    //是否切换了目录.在播放结束的时候如果切换的手动切换，则不播放下一首
    private boolean switchedManually = false;
    /**
     * When true, play() resumes the loaded chapter with start() instead of loading its URL again.
     */
    private boolean paused;
    private float speed = 1f;
    private Context context;
    private boolean saveProgressEnabled = true;
    /**
     * Values used below: 0 while a chapter loads or is sent to purchase, 1 after it starts from
     * prepare, 2 after a resume, 3 when paused, stopped, finished or failed.
     */
    private int playState = 3;//播放状态
    /**
     * Raw list of Float values; switchSpeed finds the current speed in it by value.
     */
    private List speeds = new ArrayList();
    /**
     * Bound to the looper of the thread that creates the player. Message 100 drives the one-second
     * progress loop, and a tick runs only while the player is playing, so the loop ends after a
     * pause until play() starts it again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (player != null && player.isPlaying()) {
                    onProgressTick();
                }
            }
        }
    };
    private int tickCount = 5;


    /**
     * Registers this object for the player's error and completion events, which reach onError and
     * onCompletion below.
     */
    public BookPlayer(Context context) {
        this.context = context;
        player = new AndroidMediaPlayer(context);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    private void notifyProgress(long position, long duration) {
        for (PlayerListener callback : callbacks) {
            callback.onProgressChanged(position, duration);
        }
    }

    /**
     * Null for an empty list or an index outside it, so getDuration and getCurrentPosition fall
     * back to the player.
     */
    @Override
    public BookDirectoryBean getPlayingChapter(Context context) {
        return chapters != null && chapters.size() > 0 && currentIndex >= 0 && currentIndex < chapters.size()
                ? chapters.get(currentIndex) : null;

    }

    @Override
    public List<BookDirectoryBean> getChapterList() {
        return chapters;
    }

    @Override
    public void registerListener(PlayerListener listener) {
        callbacks.add(listener);
    }

    @Override
    public void unregisterListener(PlayerListener listener) {
        SystemLineUtils.matchCode("----Player", "unregisterCallback--" + listener.toString());
        callbacks.remove(listener);
    }

    private void notifyTimeChanged(long time, boolean isFinish) {
        for (PlayerListener callback : callbacks) {
            callback.onTimingChanged(time, isFinish);
        }
    }

    private void notifyNeighborsChanged(boolean hasPrevious, boolean hasNext) {
        for (PlayerListener callback : callbacks) {
            callback.onNeighborsChanged(hasPrevious, hasNext);
        }
    }


    /**
     * The lock is taken only while no instance exists; the context from the first call is kept and
     * later calls' contexts are ignored.
     */
    public static BookPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (BookPlayer.class) {
                if (instance == null) {
                    instance = new BookPlayer(context);
                }
            }
        }
        return instance;
    }

    private void notifySpeedChanged(float speed) {
        for (PlayerListener callback : callbacks) {
            callback.onSpeedChanged(speed);
        }
    }

    private void startPurchase(BookDirectoryBean bookDirectoryBean, int currentIndex) {
        SystemLineUtils.matchCode("-----Player", "准备去购买");
        new BuyPresenter()
                .getBuyInfo(BuyPresenter.TYPE_BATCH, false, context, book, bookDirectoryBean, currentIndex);
    }

    private void notifyChapterStarted(BookDirectoryBean bookDirectoryBean) {
        for (PlayerListener callback : callbacks) {
            callback.onChapterStart(bookDirectoryBean);
        }

    }

    private void notifyChapterState(BookDirectoryBean bookDirectoryBean, int state) {
        for (PlayerListener callback : callbacks) {
            callback.onPlayStateChanged(bookDirectoryBean, state);
        }

    }


    private void notifyChapterPrepared(BookDirectoryBean item) {
        for (PlayerListener callback : callbacks) {
            callback.onChapterPrepared(item);
        }

    }


    //开启计时器
    @Override
    public void setTiming(TimeEntry timing, boolean restart) {
        if (timing == null) {
            return;
        }
        // Copies the entry so countdown decrements leave the list item alone; checkTimer(false)
        // then reports the state at once without counting down, and mode 0 clears the timer right
        // away.
        timer = new TimeEntry();
        timer.setTime(timing.getTime());
        timer.setMode(timing.getMode());
        timer.setShow(timing.getShow());
        timer.isChecked = timing.isChecked;
        checkTimer(false);
    }

    /**
     * Called with needTick true once per second from onProgressTick and with false from setTiming
     * and seekTo, so only the tick counts down.
     */
    private void checkTimer(boolean needTick) {//needTick  计时挂起是否更改时间
        if (timer == null) return;
        switch (timer.getMode()) {
            // Mode 0 (off) reports a finished timer, then falls through to clearTimer below.
            case 0:

                notifyTimeChanged(0, true);
                break;
            case 1://本章节播放完成后关闭
                // "time" is the remaining play time. For example, a length of 600 at position 450
                // leaves 150.
                long position = getCurrentPosition();//当前正在播放时间
                long duration = getDuration();
                long time = duration - position;
                timer.setTime(time < 0 ? 0 : time);
                notifyTimeChanged(timer.getTime(), timer.getTime() <= 0);
                return;
            // One unit per one-second tick, so 15 * 60 lasts fifteen minutes of playing: 900 is
            // reported, then becomes 899; from 1 it drops to 0, and the next tick reports 0,
            // pauses and clears the timer.
            case 2://15分钟 30分钟  60分钟
                notifyTimeChanged(timer.getTime(), timer.getTime() <= 0);
                if (timer.getTime() <= 0) {
                    pausePlayback();
                } else {
                    if (needTick) {
                        timer.setTime(timer.getTime() <= 0 ? 0 : timer.getTime() - 1);
                    }
                    return;
                }
                break;
            // Unknown modes leave the timer untouched.
            default:
                return;
        }
        // Reached only by mode 0 and by an expired countdown.
        clearTimer();
    }

    private void notifyChapterChanged(BookDirectoryBean bookDirectoryBean) {
        for (PlayerListener callback : callbacks) {
            callback.onChapterPrepared(bookDirectoryBean);
        }

    }


    private void notifyChapterFinished(BookDirectoryBean bookDirectoryBean) {
        for (PlayerListener callback : callbacks) {
            callback.onChapterEnd(bookDirectoryBean);
        }
    }

    /**
     * Runs the timer before reporting progress, then drops any queued tick and schedules the next
     * one a second later, so at most one tick is pending. tickCount goes 1 to 5, then back to 1.
     */
    private void onProgressTick() {
        checkTimer(true);
        updateProgress();
        if (tickCount >= 5) {
            tickCount = 0;
        }
        tickCount++;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    private void updateProgress() {
        long position = getCurrentPosition();
        long duration = getDuration();
        // Position is clamped to duration because the duration can come from the chapter record
        // rather than the player.
        notifyProgress(position > duration ? duration : position, duration);
    }

    private void clearTimer() {
        // Resets the choices to the first entry, which initTimeEntries builds as the mode 0 entry.
        if (timeEntries != null && timeEntries.size() > 0) {
            for (int i = 0; i < timeEntries.size(); i++) {
                if (i == 0) {
                    timeEntries.get(i).isChecked = true;
                } else {
                    timeEntries.get(i).isChecked = false;
                }
            }
        }
        if (timer != null) {
            timer.isChecked = false;
            timer = null;
        }
    }

    /**
     * Same bookkeeping as jumpToChapter but by index, with no check that pos is in range;
     * moveToNext and moveToPrevious call it.
     */
    public void selectChapter(BookDirectoryBean bookDirectoryBean, int pos) {
        if (currentIndex != pos)
        {
            SystemLineUtils.matchCode("----setPlayingCheck", "playnigIndex" + currentIndex);
            previousIndex = currentIndex; // 记录播放的上一个索引
            if (previousIndex >= 0) {
                previousChapter = chapters.get(previousIndex);
                previousChapter.isPLaying = false;
            }

        }
        currentIndex = pos;
        chapters.get(currentIndex).isPLaying = true; // 设置当前为正在播放状态

        // Listeners get neighbour flags for the new index: index 0 of 3 gives false, true.
        notifyNeighborsChanged(hasPreviousChapter(true), hasNextChapter(true));

    }


    @Override
    public BookIBean getBookInfo() {
        return book;
    }

    @Override
    public void setBookInfo(final BookIBean book) {
        this.book = book;
    }

    @Override
    public long getTimingRemaining() {
        return timer == null ? 0 : timer.getTime();
    }

    @Override
    public int getTimingMode() {
        return timer == null ? 0 : timer.getMode();
    }

    @Override
    public boolean hasPreviousChapter(boolean checkIndex) {
        // With checkIndex false only a non-empty list is needed; with true, index 0 of 3 has no
        // previous and index 2 of 3 has no next.
        if (chapters.isEmpty()) return false;
        if (!checkIndex) return true;
        return currentIndex - 1 >= 0;
    }

    @Override
    public boolean hasNextChapter(boolean checkIndex) {
        if (chapters.isEmpty()) return false;
        if (!checkIndex) return true;
        return currentIndex + 1 < chapters.size();
    }

    @Override
    public void onCompletion(MediaPlayerEvents mp) {
        //加载下一章 如果有的话
        notifyProgress(getDuration(), getDuration());

        // Progress is first pinned at the full duration, then one of three paths follows.
        boolean nextExits = hasNextChapter(true);  //存在返回true

        // With the "after this chapter" timer, the next chapter is selected but not started (false
        // means play is not called), and then the timer is cleared.
        if (timer != null && timer.getMode() == 1) {
            // skipToNext(false) sets switchedManually and leaves the chapter unprepared, so the
            // next play() loads it.
            if (nextExits) {// 下一首存在的 跳下一首
                BookDirectoryBean item = skipToNext(false);
                playState = 3;
                notifyChapterState(item, playState);
            } else {
                ToastUtils.showTextToast(context.getString(R.string.string_last_chapter));
                // Makes previousIndex equal currentIndex, so a later seekTo marks the finished
                // chapter paused.
                previousIndex = currentIndex;
                paused = false;
                playState = 3;
                notifyChapterState(getPlayingChapter(context), playState);
                notifyChapterChanged(getPlayingChapter(context));
                // At the end of the list onChapterEnd receives null, not the chapter.
                notifyChapterFinished(null);
            }
            notifyTimeChanged(0, true);
            clearTimer();
        } else {
            // switchedManually is cleared in onPrepared and set by skipToNext, skipToPrevious and
            // jumpToChapter, so auto-advance happens only when no switch ran since this chapter
            // was prepared; if one did and a next chapter exists, nothing happens here.
            if (nextExits && !switchedManually) {
                SystemLineUtils.matchCode("----Player", "--onCompletion存在下一首歌曲并且是自己播放完成的没有手动切换");
                skipToNext(true);//自动播放
            } else {
                if (!nextExits) {
                    SystemLineUtils.matchCode("----Player", "--onCompletion已经没有下一首");
                    ToastUtils.showTextToast(context.getString(R.string.string_last_chapter));
                    previousIndex = currentIndex;
                    paused = false;
                    playState = 3;
                    notifyChapterState(getPlayingChapter(context), playState);
                    notifyChapterChanged(getPlayingChapter(context));
                    notifyChapterFinished(null);
                }
            }

        }


    }

    /**
     * A failed source ends the chapter as a failed prepare does: stopped, and loaded again on the
     * next play.
     */
    @Override
    public boolean onError(MediaPlayerEvents mp, int what, int extra) {
        paused = false;
        playState = 3;
        notifyChapterState(getPlayingChapter(context), playState);
        return true;
    }

    @Override
    public void setChapterList(List<BookDirectoryBean> chapters) {
        SystemLineUtils.matchCode("-----Player", "设置了数据");
        // A null list empties the chapters; currentIndex keeps its old value either way.
        if (chapters == null)
            this.chapters.clear();
        else {
            this.chapters.clear();
            this.chapters.addAll(chapters);
        }
        // Speed and timer choices are built with the first list and kept afterwards.
        if (speeds == null || speeds.isEmpty()) {
            initSpeeds();
        }
        if (timeEntries == null || timeEntries.isEmpty()) {
            initTimeEntries();
        }

    }

    @Override
    public boolean seekTo(long seconds) {
        try {
            // Seconds become the player's milliseconds: 90 becomes 90000.
            player.seekTo(seconds * 1000);//传入毫秒
            // When this chapter was the last one finished, marking it paused lets the next
            // play call resume it with start() rather than reload it.
            if (previousIndex == currentIndex) {
                paused = true;
            }
            // After the seek the position is saved, listeners get the new progress and an
            // end-of-chapter timer recomputes its remaining time.
            saveProgress();
            updateProgress();
            checkTimer(false);
            return true;
        } catch (Exception e) {
            // Any exception from the player gives false, with no state change.
            return false;
        }
    }

    @Override
    public boolean playChapter(BookDirectoryBean item) {//章节跳转
        if (chapters != null && chapters.size() >= 0) {
            // Cleared so play() loads the chosen chapter from its URL instead of resuming the
            // paused one.
            paused = false;
            jumpToChapter(item);
            play();
            notifyChapterChanged(item);
            return true;
        }
        switchedManually = true;
        return true;
    }


    @Override
    public List<TimeEntry> getTimingList() {//获取定时列表
        return timeEntries;
    }


    @Override
    public BookDirectoryBean skipToNext(boolean play) {
        BookDirectoryBean nextchapter = null;

        // Set even when no next chapter exists, so a null return still changes switchedManually
        // and paused.
        switchedManually = true; //切换了目录 手动切换  true
        paused = false;
        // This always moves forward. play only controls whether the new chapter starts
        // playing immediately.
        if (hasNextChapter(true)) {//下一首存在
            BookDirectoryBean toplay = moveToNext(); //移动到下一首
            if (play) play();
            nextchapter = toplay;
            // Listeners hear onChapterPrepared as soon as the index moves, before the player has
            // prepared anything.
            notifyChapterPrepared(toplay);
            return nextchapter;
        } else {
            return null;
        }

    }

    public void jumpToChapter(BookDirectoryBean item) {
        int position = 0;
        // Linear search by chapter id; position ends at chapters.size() when no id matches.
        for (position = 0; position < chapters.size(); position++) {  //查找当前选择章节的position
            BookDirectoryBean chapter = chapters.get(position);
            if (item.getChapterId().equals(chapter.getChapterId())) {
                break;
            }
        }
        // An unknown chapter leaves index, flags and listeners untouched.
        if (position >= chapters.size()) {
            return;
        }

        if (currentIndex != position) {
            previousIndex = currentIndex; //记录上一次播放的位置
            if (previousIndex >= 0 && previousIndex < chapters.size()) {//在点击的时候记录上次的对象
                previousChapter = chapters.get(previousIndex);
                previousChapter.isPLaying = false; //修改上次播放内容为未播放状态
            }
        }
        currentIndex = position; //记录当前播放的索引
        chapters.get(currentIndex).isPLaying = true;
        // Marks the switch so the chapter being replaced does not auto-advance on completion.
        switchedManually = true;//切换了目录
        paused = false;
        notifyNeighborsChanged(hasPreviousChapter(true), hasNextChapter(true));
    }


    @Override
    public BookDirectoryBean skipToPrevious() {// 上一首
        BookDirectoryBean prevchapter = null;
        switchedManually = true; //切换了
        paused = false;
        // Unlike skipToNext, this always plays and sends onChapterStarted rather than
        // onChapterPrepared.
        if (hasPreviousChapter(true)) {
            BookDirectoryBean toplay = moveToPrevious();
            play(); //播放上一首
            prevchapter = toplay;
            notifyChapterStarted(toplay);
        } else {
            return null;
        }
        return prevchapter;
    }

    @Override
    public void switchSpeed() {//切换倍速播放
        if (speeds != null && speeds.size() > 0) {
            // indexOf compares boxed values: 1.5 at index 2 gives 2.0, and 2.0 at index 3 wraps to
            // 1.0; a speed not in the list gives -1 + 1 = 0, the first entry.
            int i = speeds.indexOf(speed) + 1;
            i = i >= speeds.size() ? 0 : i;
            setSpeed((float) speeds.get(i));
            //record the new speed
            speed = (float) speeds.get(i);
            notifySpeedChanged(speed);
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean play() {//设置为播放方法
        // Saves the position of the current chapter before it is resumed or replaced.
        saveProgress();
        // paused is set by pausePlayback and seekTo and cleared by skipToNext, skipToPrevious,
        // jumpToChapter and playChapter, so only the same loaded chapter resumes here.
        if (paused) {//
            SystemLineUtils.matchCode("-----play", "继续播放");
            player.start();
            // Restarts the one-second progress loop, which ends while paused.
            onProgressTick();
            playState = 2;
            notifyChapterState(getPlayingChapter(context), playState);
            return true;
        } else if (chapters != null && currentIndex >= 0 && currentIndex < chapters.size()) {
            final BookDirectoryBean chapter = getPlayingChapter(context);

            playState = 0;
            notifyChapterState(chapter, playState);

            // State is 0 here, so pausePlayback resets the player and reports 3; when the router
            // is available the state goes back to 0 while the purchase runs, otherwise
            // NeedLoginEvent is posted on the default EventBus, and false is returned in both
            // cases.
            if (chapter.getIsVipChapter() && !chapter.getIsPay()) {//需要购买：已登录则去购买，否则弹出登录
                pausePlayback();
                player.reset();
                if (FYBrowserHelper.isRouterAvailable()) {
                    playState = 0;
                    notifyChapterState(chapter, playState);

                    startPurchase(chapter, currentIndex);
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new NeedLoginEvent());
                }
                return false;
            } else {
                try {
                    if (handler != null) {
                        // Drops pending ticks so none runs while the player loads the new source.
                        handler.removeCallbacksAndMessages(null);
                    }
                    player.reset();
                    player.setDataSource(chapter.getUrl());
                    player.setStreamType(AudioManager.STREAM_MUSIC);
                    player.prepareAsync();
                    // The listener uses chapter, the chapter that was current when play() ran.
                    player.setOnPreparedListener(new MediaPlayerEvents.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayerEvents mediaPlayer) {
                            SystemLineUtils.matchCode("-----play", "初始播放");
                            player.start();
                            // 判断章节是否有跳转的progress，如果有就直接跳转
                            BookDirectoryBean playing = getPlayingChapter(context);

                            if (playing != null && playing.getProgress() > 0) {
                                seekTo(playing.getProgress());//单位: 秒
                                playing.setProgress(0);
                            }

                            setSpeed(speed);//播放器重置时 再次设置播放速度
                            chapter.isPrepared = true; //标记为已准备
                            // Must follow the seek, because seekTo sets paused when previousIndex
                            // equals currentIndex.
                            paused = false;
                            onProgressTick();//开始进度计时
                            switchedManually = false; //若切换，则为true

                            chapter.isPLaying = true;
                            // previousChapter is the chapter left by the last switch; with
                            // isPrepared false, getCurrentPosition reports its saved progress
                            // instead of the player's.
                            if (previousChapter != null) {
                                previousChapter.isPLaying = false;
                                previousChapter.isPrepared = false;
                            }


                            playState = 1;
                            notifyChapterState(chapter, playState);
                        }


                    });
                    return true;
                } catch (Exception e) {
                    // A failure in reset, setDataSource or prepareAsync reports state 3 and
                    // returns false.
                    playState = 3;
                    notifyChapterState(getPlayingChapter(context), playState);
                    return false;
                }

            }
        }
        // Reached when the list is null or the index is outside it.
        return false;
    }

    @Override
    public boolean pausePlayback() {//暂停
        if (player != null) {
            // Only a started or resumed chapter is paused in place and can resume; one still
            // loading (0) is reset so the next play() loads it again; in state 3 nothing changes,
            // yet true is returned.
            if (getPlayState() == 1 || getPlayState() == 2) {

                saveProgress();
                player.pause();
                paused = true;
                playState = 3;
                notifyChapterState(getPlayingChapter(context), playState);

            } else if (getPlayState() == 0) {
                player.reset();
                paused = false;
                playState = 3;
                notifyChapterState(getPlayingChapter(context), playState);
            }
            return true;
        }
        // False only after release() has dropped the player.
        return false;
    }

    @Override
    public int getPlayState() {//获取播放状态
        return playState;
    }

    @Override
    public long getDuration() {//获取章节总时长
        if (player != null) {
            // The chapter's stored duration wins over the player's; a negative value from either
            // becomes 0.
            long duration = getPlayingChapter(context) == null ? player.getDuration() :
                    getPlayingChapter(context).getDuration();

            return duration >= 0 ? duration : 0;
        }

        return 0;
    }

    @Override
    public long getCurrentPosition() {//获取当前播放进度
        if (player != null) {
            // Until onPrepared marks the chapter prepared, its saved progress is reported instead
            // of the player's position.
            long position = getPlayingChapter(context) == null || getPlayingChapter(context).isPrepared ?
                    player.getCurrentPosition() :
                    getPlayingChapter(
                            context).getProgress();//未准备时使用章节保存的进度
            return position >= 0 ? position : 0;
        }

        return 0;
    }


    @Override
    public void stopPlayback() { //停止播放

        // Besides stopping, this rewinds the selection to index 0 and sets previousIndex to -1;
        // unlike pausePlayback it notifies no listener.
        player.stop();
        player.reset();
        playState = 3;
        paused = false;
        currentIndex = 0;
        previousIndex = -1;
    }


    public BookDirectoryBean moveToPrevious() {//移动到上一首的方法
        int i = 0;
        // Set before selectChapter, which sets it again to the same value and clears the old
        // chapter's playing flag.
        previousIndex = currentIndex;
        i = currentIndex - 1;
        // This condition can only hold for an empty list. Callers check hasPreviousChapter first, so i is
        // at least 0 here.
        if (i <= 0 && i >= chapters.size()) i = 0;
        selectChapter(chapters.get(i), i);
        return chapters.get(currentIndex);


    }

    public BookDirectoryBean moveToNext() {//移动到下一首的方法
        int i = 0;

        previousIndex = currentIndex;
        i = currentIndex + 1;
        // Going past the last chapter wraps to index 0. Callers check hasNextChapter first.
        if (i >= chapters.size()) i = 0;
        selectChapter(chapters.get(i), i);
        return chapters.get(currentIndex);
    }


    /**
     * Builds the five timer choices; the first, mode 0, starts checked and clearTimer returns to
     * it. The mode 1 entry has no time because checkTimer computes it from the chapter.
     */
    public void initTimeEntries() {
        timeEntries = new ArrayList<>();
        TimeEntry entry = new TimeEntry();
        entry.setShow(context.getString(R.string.string_no_start));
        entry.setMode(0);
        entry.isChecked = true;
        timeEntries.add(entry);
        TimeEntry entry1 = new TimeEntry();
        entry1.setShow(context.getString(R.string.string_after_hear_chapter));
        entry1.setMode(1);
        timeEntries.add(entry1);
        TimeEntry entry15m = new TimeEntry();
        entry15m.setShow(context.getString(R.string.string_15_miniuts));
        entry15m.setMode(2);
        entry15m.setTime(15 * 60);
        timeEntries.add(entry15m);
        TimeEntry entry30m = new TimeEntry();
        entry30m.setShow(context.getString(R.string.string_30_miniuts));
        entry30m.setMode(2);
        entry30m.setTime(30 * 60);
        timeEntries.add(entry30m);
        TimeEntry entry60m = new TimeEntry();
        entry60m.setShow(context.getString(R.string.string_60_miniuts));
        entry60m.setMode(2);
        entry60m.setTime(60 * 60);
        timeEntries.add(entry60m);
    }


    /**
     * The order here is the cycle order switchSpeed follows.
     */
    public void initSpeeds() {
        speeds = new ArrayList();
        speeds.add(1.00f);
        speeds.add(1.25f);
        speeds.add(1.50f);
        speeds.add(2.00f);
    }


    /**
     * Stored so onPrepared can apply it again after each reload.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        player.setSpeed(speed);
    }

    /**
     * Stops the tick loop and frees the player; clearing instance makes the next getInstance build
     * a new player, while this object keeps no chapters or player.
     */
    public void release() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        chapters = null;//释放内存
        player.reset();
        player.release();
        player = null;
        instance = null;
    }

    public void saveProgress() {
        // Nothing is saved when saving is disabled, the player is released or the book has no id.
        if (player != null && saveProgressEnabled && book != null && !TextUtil.isBlank(book.getBookId())) {
            ShelfHistory.getInstance().getBook(book.getBookId(), new ShelfHistory.ShelfCallback() {
                @Override
                public void onResult(Object result) {
                    // Only books for which ShelfHistory returns a record get a cache entry.
                    if (result != null) {
                        // The chapter and position are read when the callback runs, not when
                        // saveProgress was called.
                        BookDirectoryBean chapter = getPlayingChapter(context);
                        if (chapter == null) return;
                        AudioBookCacheInfo history = new AudioBookCacheInfo();
                        // Missing ids are stored as empty strings.
                        history.setBookId(book != null && book.getBookId() != null ? book.getBookId() : "");
                        history.setChapterId(chapter.getChapterId() == null ? "" : chapter.getChapterId());//保存播放的章节id
                        // Saves the current position, which getCurrentPosition returns.
                        history.setProgress(getCurrentPosition());//保存当前播放进度
                        AudioBookCacheManager.getInstance().saveAudioBook(history);
                    }
                }
            });
        }
    }
}
