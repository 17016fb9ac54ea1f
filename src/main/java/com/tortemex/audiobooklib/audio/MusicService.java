/*
 * Started and bound Android service that owns the shared BookPlayer and hands itself to
 * same-process clients through LocalBinder; each AudioPlayer method forwards to that player. As
 * the player's listener, it keeps a foreground notification with id 1000 in sync with the book and
 * chapter. It also sends in-process show and hide broadcasts for a floating view, and reports
 * newly started chapters through AddHistoryRequest. Notification buttons reach it as
 * package-scoped broadcasts handled by ActionReceiver. EventBus events for purchases, login
 * changes and pause requests adjust playback or reload the chapter directory. onCreate sets up
 * telephony listening, audio focus, the receiver and EventBus, and onDestroy undoes each of these
 * and releases the player.
 */
package com.tortemex.audiobooklib.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.request2.AddHistoryRequest;
import com.tortemex.audiobooklib.audio.request2.DirectoryRequest;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.util.AppUtil;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicService extends Service implements AudioPlayer, AudioPlayer.PlayerListener {
    /**
     * The shared instance from BookPlayer.getInstance; releasePlayer frees it in onDestroy.
     */
    private BookPlayer player; //播放核心
    /**
     * Created in onCreate; onBind returns this same object to every client.
     */
    private LocalBinder binder; //提供binder

    private AudioManager audioManager = null;      // Audio management
    private boolean audioFocusHeld = false;

    private TelephonyManager telephonyManager; // Telephony manager
    private PhoneCallListener phoneStateListener; // Phone state listener

    private NotificationManager notificationManager;
    private ActionReceiver actionReceiver;

    /**
     * Id of the last chapter sent to AddHistoryRequest. It starts empty so the first prepared
     * chapter in state 1 is reported, and it is reset to empty when that request answers with a
     * String.
     */
    private String lastChapterId = "";
    /**
     * Cached from onNeighborsChanged each time the player reports new neighbors.
     */
    boolean hasPrevious = false, hasNext = false;


    /**
     * 矫正章节的播放状态
     */
    public int markPlayingChapter(List<BookDirectoryBean> chapterList, BookDirectoryBean playingChapter) {
        // Walks the whole list. The entry whose chapter id equals the playing one copies its
        // isPrepared and isPLaying flags. Every other non-null entry gets progress 0 and both
        // flags cleared. Returns the index of the last match, or 0 when nothing matches or the
        // input is null, blank or empty, so a match at the head also returns 0. Example: ids [a,
        // b, c] with b playing copies b's flags, resets a and c, and returns 1.
        int playPos = 0;
        if (playingChapter == null || TextUtil.isBlank(playingChapter.getChapterId()) || chapterList == null || chapterList.size() <= 0) {
            return playPos;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            BookDirectoryBean temp = chapterList.get(i);
            // Null entries are skipped and keep whatever state they had.
            if (temp == null) {
                continue;
            }
            if (playingChapter.getChapterId().equals(temp.getChapterId())) {
                temp.isPrepared = playingChapter.isPrepared;
                temp.isPLaying = playingChapter.isPLaying;
                playPos = i;
            } else {
                temp.setProgress(0);
                temp.isPrepared = false;
                temp.isPLaying = false;
            }
        }
        return playPos;
    }


    /**
     * set phone state feature
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Maps the three known call states to a label and passes it to
            // SystemLineUtils.matchCode under the myService tag. Any other state returns after the
            // first matchCode call. Playback is never touched here.
            String text = "";
            SystemLineUtils.matchCode("qcl111", "state" + state);
            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 电话空闲
                        text = "空闲状态";
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 电话铃响
                        text = "铃响状态";
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 接听电话
                        text = "通话状态";
                        break;
                    default:
                        return;
                }
                SystemLineUtils.matchCode("myService", text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Focus changes are only passed to SystemLineUtils.matchCode; nothing here pauses or resumes
     * the player.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            SystemLineUtils.matchCode("qcl111", "focusChange----------" + focusChange);
        }
    };

    /**
     * request audioFocus
     */
    private void requestAudioFocus() {
        // Called once from onCreate and asks for lasting focus on STREAM_SYSTEM. onDestroy
        // abandons it with the same listener object, which is how the platform matches the release
        // to this request.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getMode();
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On O and later, a service started with startForegroundService, as
        // AudioPlayerProxy.connect does, must call startForeground promptly. The first
        // notification carries no book or chapter, and onPlayStateChanged later replaces it under
        // the same id 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1000, buildNotification(null, null));
        }
        // init telephony manager and register phoneStateListener
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneCallListener();
        // Call states are watched until onDestroy passes LISTEN_NONE for the same listener.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        // request audio focus
        requestAudioFocus();

        // The binder exists before any bind request reaches onBind.
        binder = new LocalBinder();

        // Registering the service as a listener lets onPlayStateChanged refresh the notification
        // and floating view on every state change of the shared player.
        player = BookPlayer.getInstance(this);
        player.registerListener(this);

        //注册通知栏广播
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // These action strings match the ones actionIntent puts into the notification; a
        // notification action missing from this filter would never reach ActionReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("go_detail");
        filter.addAction("play");
        filter.addAction("close");
        filter.addAction("playLast");
        filter.addAction("playNext");
        filter.addAction("timing");
        filter.addAction("capture");

        actionReceiver = new ActionReceiver();
        // From API 33 a receiver of the app's own actions says it takes them from the app alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Same-process only: clients receive the LocalBinder and call getService on it, as
        // AudioPlayerProxy does.
        return binder;
    }

    @Override
    public boolean stopService(Intent name) {
        // Drops the foreground state and removes its notification before stopping. This override
        // runs only when stopService is called on this service as a Context; AudioPlayerProxy.stop
        // calls stopService on its own context instead.
        stopForeground(true);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        //移除监听
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        // Removed before the release so that no further player callbacks reach this service while
        // it is torn down.
        player.unregisterListener(this);
        // The shared player is released here, on teardown only; binder clients have no call for it.
        releasePlayer();
        super.onDestroy();
        //注销eventbus
        EventBus.getDefault().unregister(this);
        // release the phone call listener
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
        // abandon audio focus
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    private void reportChapterPlay(String chapterId) {
        // Sends the request only when the book has a non-blank id. The String result resets
        // lastChapterId, so the next state 1 callback reports the same chapter again; the Object
        // result leaves it set.
        BookIBean bookInfo = getBookInfo();
        if (bookInfo != null && !TextUtil.isBlank(bookInfo.getBookId())) {
            String bookId = bookInfo.getBookId();
            new AddHistoryRequest(bookId, chapterId, new ResultCallback() {
                @Override
                public void onResult(Object o) {
                }

                @Override
                public void onResult(String s) {
                    lastChapterId = "";
                }
            });
        }
    }

    @Override
    public void setBookInfo(BookIBean bookInfo) {
        // From here to switchSpeed, each call forwards straight to the shared player, so the
        // player's own handling of nulls and ranges applies unchanged.
        player.setBookInfo(bookInfo);
    }

    @Override
    public void setChapterList(List<BookDirectoryBean> chapterList) {
        player.setChapterList(chapterList);
    }

    @Override
    public BookIBean getBookInfo() {
        return player.getBookInfo();
    }

    @Override
    public List<BookDirectoryBean> getChapterList() {
        return player.getChapterList();
    }

    @Override
    public boolean hasNextChapter(boolean checkIndex) {
        return player.hasNextChapter(checkIndex);
    }

    @Override
    public BookDirectoryBean skipToPrevious() {
        return player.skipToPrevious();
    }

    @Override
    public BookDirectoryBean skipToNext(boolean play) {
        return player.skipToNext(play);
    }

    @Override
    public boolean play() {
        return player.play();
    }

    @Override
    public int getPlayState() {
        return player.getPlayState();
    }

    @Override
    public boolean hasPreviousChapter(boolean checkIndex) {
        return player.hasPreviousChapter(checkIndex);
    }

    @Override
    public BookDirectoryBean getPlayingChapter(Context context) {
        return player.getPlayingChapter(context);
    }

    @Override
    public void registerListener(PlayerListener listener) {
        this.player.registerListener(listener);
    }

    @Override
    public void unregisterListener(PlayerListener listener) {
        this.player.unregisterListener(listener);
    }

    @Override
    public boolean playChapter(BookDirectoryBean chapter) {
        return this.player.playChapter(chapter);
    }

    @Override
    public void setTiming(TimeEntry timeEntry, boolean isUsing) {
        player.setTiming(timeEntry, isUsing);
    }

    @Override
    public List<TimeEntry> getTimingList() {
        return player.getTimingList();
    }

    @Override
    public float getSpeed() {
        return player.getSpeed();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getTimingRemaining() {
        return player.getTimingRemaining();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean seekTo(long seconds) {
        return player.seekTo(seconds);
    }

    @Override
    public int getTimingMode() {
        return player.getTimingMode();
    }

    @Override
    public boolean pausePlayback() {
        return player.pausePlayback();
    }

    @Override
    public void stopPlayback() {
        player.stopPlayback();
    }

    @Override
    public void switchSpeed() {
        player.switchSpeed();
    }


    /**
     * The callbacks from here to onTimingChanged are left empty; the service reacts only to state
     * changes, chapter ends and neighbor changes.
     */
    @Override
    public void onChapterStart(BookDirectoryBean playingBean) {
    }

    @Override
    public void onChapterPrepared(final BookDirectoryBean playingBean) {
    }

    @Override
    public void onProgressChanged(long progress, long total) {
    }

    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onTimingChanged(long time, boolean finished) {
    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean playingChapter, int playState) {
        // 状态 3 和 0 隐藏悬浮窗，其余状态显示
        if (playState != 3 && playState != 0) {
            sendShowFloatBroadcast();
            // History is reported only for state 1 with a prepared chapter, an available router
            // and a chapter id that differs from lastChapterId. Example: chapter c7 reaches state
            // 1 and is reported, and lastChapterId becomes c7. A pause to state 2 and back to 1
            // sends nothing, while moving on to c8 reports again.
            if (playState == 1 && playingChapter != null && playingChapter.isPrepared && FYBrowserHelper.isRouterAvailable() && playingChapter.getChapterId() != null
                    && !lastChapterId.equals(playingChapter.getChapterId())) {
                reportChapterPlay(playingChapter.getChapterId());
                lastChapterId = playingChapter.getChapterId();
            }
        } else {
            sendHideFloatBroadcast();
        }
        // Runs for every state, including 0 and 3, and replaces the foreground notification under
        // id 1000 with the current book and chapter.
        notificationManager.notify(1000, buildNotification(getBookInfo(), playingChapter));
    }

    /**
     * The foreground notification: the book and the chapter that play; a tap opens the player
     * ("go_detail") and its buttons send the previous, play/pause and next actions to ActionReceiver.
     */
    private Notification buildNotification(BookIBean book, BookDirectoryBean chapter) {
        // On O and later, the channel must exist before a notification uses it; it is created
        // again on each build, which the platform accepts for an existing id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("audio_player", getString(R.string.string_audio_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The title falls back to the channel name when the book or its title is missing; the text
        // is empty without a chapter.
        return new NotificationCompat.Builder(this, "audio_player")
                .setSmallIcon(R.drawable.ic_audio_notification)
                .setContentTitle(book == null || TextUtil.isBlank(book.getTitle()) ? getString(R.string.string_audio_channel) : book.getTitle())
                .setContentText(chapter == null ? "" : chapter.getChapterName())
                .setContentIntent(actionIntent("go_detail"))
                .addAction(0, getString(R.string.string_play_last), actionIntent("playLast"))
                .addAction(0, getString(R.string.string_play_pause), actionIntent("play"))
                .addAction(0, getString(R.string.string_play_next), actionIntent("playNext"))
                .setOngoing(true)
                .build();
    }

    private PendingIntent actionIntent(String action) {
        // Each action uses its string hash as the request code, so the four PendingIntents stay
        // separate. setPackage limits delivery to this app's package. From API 31, every
        // PendingIntent must state its mutability, which FLAG_IMMUTABLE does.
        return PendingIntent.getBroadcast(this, action.hashCode(), new Intent(action).setPackage(getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void sendShowFloatBroadcast() {
        Intent intent = new Intent("action_float_show");
        // The extra holds the cover image, or an empty string when there is no book or no cover.
        // LocalBroadcastManager delivers the broadcast only inside this process.
        intent.putExtra("action_float_img", getBookInfo() != null && getBookInfo().getCoverImage() != null ? getBookInfo().getCoverImage() : "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendHideFloatBroadcast() {
        // Uses the same in-process channel as the show broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_float_hide"));
    }

    @Override
    public void onChapterEnd(BookDirectoryBean playingBean) {
        // Only a null chapter at its end hides the floating view; other ends leave the view as
        // onPlayStateChanged last set it.
        if (playingBean == null) {
            sendHideFloatBroadcast();
        }
    }

    @Override
    public void onNeighborsChanged(boolean hasPrevious, boolean hasNext) {
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
    }

    //支付结果事件
    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        int type = event.getType();
        event.getPlayPosition();
        BookDirectoryBean playingBean = event.getPlayingBean();

        // Only single and batch purchases count. The chapter carried by the event is marked VIP
        // and paid, then passed to playChapter.
        if (type == BuyPresenter.EVENT_SINGLE_BUY || type == BuyPresenter.EVENT_BATCH_BUY) {
            if (playingBean != null) {
                SystemLineUtils.matchCode("-----Service", "刷新了单章" + playingBean.getChapterName() + "type：" + type);
                playingBean.setIsVipChapter(true);
                playingBean.setIsPay(true);
                playChapter(playingBean);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Skips the reload in state 3, and also when the player has no book or the book id is
        // blank.
        boolean playable = player.getPlayState() != 3;
        if (playable) {
            if (player.getBookInfo() == null || TextUtil.isBlank(player.getBookInfo().getBookId())) {
                return;
            } else {
                loadBookDirectory(player.getBookInfo());
            }
        }
    }

    public void loadBookDirectory(BookIBean book) {
        // A missing id and a total of 0 both become empty strings; a total of 120 becomes "120".
        String finalBookId = "";
        if (book != null && book.getBookId() != null) {
            finalBookId = book.getBookId();
        }
        String finalLastUpdateChapterNum = "";
        if (book != null && book.getTotalPartNum() != 0) {
            finalLastUpdateChapterNum = book.getTotalPartNum() + "";
        }
        // On success, the fetched list is marked with the playing chapter, stored in the player
        // and announced with PlayDetailsRefreshEvent. If no playing chapter has an id, the fetched
        // list is dropped. Errors are ignored.
        new DirectoryRequest(this, finalBookId, 1, finalLastUpdateChapterNum, 0, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                // The result is cast to BookDirectoryList; a null result leaves the player's
                // current list in place.
                BookDirectoryList result = (BookDirectoryList) data;
                if (result != null) {
                    List<BookDirectoryBean> chapterList = result.getChapterList();
                    BookDirectoryBean playingChapter = getPlayingChapter(MusicService.this);
                    if (playingChapter != null && !TextUtil.isBlank(playingChapter.getChapterId())) {
                        markPlayingChapter(chapterList, playingChapter);
                        setChapterList(chapterList);
                        EventBus.getDefault().post(new PlayDetailsRefreshEvent());
                    }
                }
            }

            @Override
            public void onResult(String error) {
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PauseMusicEvent event) {
        // Pauses unless the state is 3, the same state the login handler skips.
        if (player != null) {
            if (player.getPlayState() == 3) {
                return;
            }
            player.pausePlayback();
        }
    }

    public void releasePlayer() {
        player.release();
    }

    /**
     * Returns the service object itself, so this works only for clients in the same process;
     * AudioPlayerProxy checks for this type before using it.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * 负责播放界面广播处理
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            switch (intent.getAction()) {
                case "play":
                    int playState = getPlayState();
                    // States 1 and 2 pause; the other states play (play starts the chapter).
                    if (playState == 1 || playState == 2) {
                        pausePlayback();
                    } else {
                        play();
                    }

                    break;
                case "go_detail": {
                    // A task state of 0 only logs; any other value opens the player page.
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity.
                    int appCode = AppUtil.getTaskState(context, context.getPackageName());
                    if (appCode == 0) {
                        SystemLineUtils.matchCode("----", "杀死了进程");
                    } else {
                        Intent intent1 = new Intent(context, PlayDetailActivity.class);
                        // With extras the player page shows the book that plays (see its readIntentExtras).
                        intent1.putExtra("is_fromalbum", false);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                }
                break;
                case "close":

                    break;
                case "timing":

                    break;
                case "playLast":
                    // Previous is skipped through the player, while next passes true for its play
                    // argument.
                    skipToPrevious();
                    break;
                case "playNext":
                    skipToNext(true);
                    break;
                case "capture":

                    break;
            }
        }
    }

}
