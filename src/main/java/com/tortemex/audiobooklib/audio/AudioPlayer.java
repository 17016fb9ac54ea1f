/*
 * Contract for playing one book's chapter list: the book info and chapters are set in, and
 * chapters are played, sought, skipped and sped up. A timing entry can also be set and queried.
 * MusicService implements it by forwarding each call to the shared BookPlayer. AudioPlayerProxy
 * forwards each call to MusicService once bound and returns defaults before that.
 */
package com.tortemex.audiobooklib.audio;

import android.content.Context;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

public interface AudioPlayer {

    //注册监听
    void registerListener(AudioPlayer.PlayerListener listener);
    //设置book info
    void setBookInfo(BookIBean bookInfo);
    //设置计时器
    void setTiming(TimeEntry timeEntry, boolean isReset);
    //设置章节列表
    void setChapterList(List<BookDirectoryBean> chapterList);

    boolean seekTo(long seconds);
    //播放章节
    boolean playChapter(BookDirectoryBean chapter);
    //是否有下一章
    boolean hasNextChapter(boolean checkIndex);
    //获取Book信息
    BookIBean getBookInfo();
    //获取章节列表
    List<BookDirectoryBean> getChapterList();
    //解除监听
    void unregisterListener(AudioPlayer.PlayerListener mPlayerListener);

    //是否有上一章
    boolean hasPreviousChapter(boolean checkIndex);
    //切到下一章
    BookDirectoryBean skipToNext(boolean play);
    //获取计时列表集合
    List<TimeEntry> getTimingList();

    int getTimingMode();

    long getTimingRemaining();

    void switchSpeed();

    float getSpeed();

    boolean play();

    BookDirectoryBean skipToPrevious();

    BookDirectoryBean getPlayingChapter(Context context);

    boolean pausePlayback();

    int getPlayState();

    long getDuration();

    long getCurrentPosition();

    void stopPlayback();

    /**
     * Callbacks a player sends to its registered listeners; MusicService registers itself, handles
     * state changes, chapter ends and neighbor changes, and leaves the other callbacks empty.
     */
    interface PlayerListener {
        void onPlayStateChanged(BookDirectoryBean playingChapter, int playState);

        void onChapterStart(BookDirectoryBean playingChapter);

        void onChapterEnd(BookDirectoryBean playingChapter);

        void onChapterPrepared(BookDirectoryBean playingChapter);

        void onNeighborsChanged(boolean hasPrevious, boolean hasNext);

        void onProgressChanged(long position, long duration);

        void onSpeedChanged(float speed);

        void onTimingChanged(long time, boolean finished);
    }
}
