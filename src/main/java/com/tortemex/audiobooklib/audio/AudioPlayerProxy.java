/*
 * Client-side facade that starts and binds MusicService, then forwards each AudioPlayer call to
 * the bound service. Until the binder arrives, and after the connection is lost, calls do nothing
 * or return a neutral default. Callers set a ConnectCallback, call connect, and wait for
 * onConnected before relying on playback calls. disconnect unregisters the stored listener,
 * unbinds and drops the context. stop ends the started service and needs that context, so it must
 * come before disconnect.
 */
package com.tortemex.audiobooklib.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

/**
 * 播放数据代理层
 */

public class AudioPlayerProxy implements ConnectablePlayer {

    /**
     * The context is used to start, bind, unbind and stop MusicService; disconnect sets it to
     * null.
     */
    public AudioPlayerProxy(Context context) {
        this.context = context;
    }

    /**
     * Set only when the binder is a MusicService.LocalBinder and cleared on onServiceDisconnected;
     * every forwarding method checks it first.
     */
    private AudioPlayer service;
    private ConnectCallback connectCallback;
    /**
     * The last listener passed to registerListener, kept so disconnect can unregister it.
     */
    private AudioPlayer.PlayerListener listener;

    private Intent serviceIntent;
    private Context context;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other binder type leaves service null, yet onConnected below is still called.
            if (binder instanceof MusicService.LocalBinder) {
                MusicService.LocalBinder localBinder = (MusicService.LocalBinder) binder;
                service = localBinder.getService();
            }
            // onConnected marks the point from which forwarded calls take effect, so
            // setConnectCallback has to come before connect.
            if (connectCallback != null) {
                connectCallback.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the bound service's process is lost; calls fall back to
            // defaults until onServiceConnected runs again.
            service = null;
        }
    };

    @Override
    public BookDirectoryBean getPlayingChapter(Context context) {
        // While unbound, this and the other forwarders fall back: objects to null, booleans to
        // false, numbers to 0, and getSpeed to 1F.
        if (service == null) return null;
        return service.getPlayingChapter(context);
    }

    @Override
    public List<BookDirectoryBean> getChapterList() {
        if (service == null) {
            return null;
        } else {
            return service.getChapterList();
        }
    }

    @Override
    public void registerListener(AudioPlayer.PlayerListener playerListener) {
        // The listener is stored even before binding, but it reaches the service only when the
        // service is already bound.
        listener = playerListener;
        if (service != null) {
            service.registerListener(playerListener);
        }
    }

    @Override
    public void setConnectCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void setBookInfo(BookIBean bookInfo) {
        if (service != null) {
            service.setBookInfo(bookInfo);
        }
    }

    @Override
    public void setTiming(TimeEntry timeEntry, boolean isReset) {
        if (service == null) {
            return;
        }
        service.setTiming(timeEntry, isReset);
    }

    @Override
    public void setChapterList(List<BookDirectoryBean> chapterList) {
        if (service == null) {
            return;
        }
        service.setChapterList(chapterList);
    }

    @Override
    public boolean seekTo(long seconds) {
        if (service == null) {
            return false;
        }
        return service.seekTo(seconds);
    }

    @Override
    public boolean playChapter(BookDirectoryBean chapter) {
        if (service == null) {
            return false;
        }
        return service.playChapter(chapter);
    }

    @Override
    public boolean hasNextChapter(boolean checkIndex) {
        if (service == null) {
            return false;
        }
        return service.hasNextChapter(checkIndex);
    }

    @Override
    public BookIBean getBookInfo() {
        return service == null ? null : service.getBookInfo();
    }

    @Override
    public void unregisterListener(AudioPlayer.PlayerListener playerListener) {
        if (service == null) {
            return;
        }
        // The stored listener is cleared only after a bound unregister; when unbound, the listener
        // stays stored.
        service.unregisterListener(playerListener);
        listener = null;
    }

    @Override
    public boolean hasPreviousChapter(boolean checkIndex) {
        if (service == null) {
            return false;
        }
        return service.hasPreviousChapter(checkIndex);
    }

    @Override
    public BookDirectoryBean skipToNext(boolean play) {
        return service == null ? null : service.skipToNext(play);
    }

    @Override
    public List<TimeEntry> getTimingList() {
        return service == null ? null : service.getTimingList();
    }

    @Override
    public int getTimingMode() {
        return service == null ? 0 : service.getTimingMode();
    }

    @Override
    public long getTimingRemaining() {
        return service == null ? 0 : service.getTimingRemaining();
    }

    @Override
    public void switchSpeed() {
        if (service == null) {
            return;
        }
        service.switchSpeed();
    }

    @Override
    public float getSpeed() {
        // 1F is the speed reported while no service is bound.
        return service == null ? 1F : service.getSpeed();
    }

    @Override
    public boolean play() {
        return service == null ? false : service.play();
    }

    @Override
    public BookDirectoryBean skipToPrevious() {
        return service == null ? null : service.skipToPrevious();
    }

    @Override
    public boolean pausePlayback() {
        if (service == null) {
            return false;
        } else {
            return service.pausePlayback();
        }
    }

    @Override
    public int getPlayState() {
        if (service == null) {
            return 0;
        } else {
            return service.getPlayState();
        }
    }

    @Override
    public long getDuration() {
        return service == null ? 0 : service.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return service == null ? 0 : service.getCurrentPosition();
    }

    @Override
    public void stopPlayback() {
        if (service == null) {
            return;
        }
        service.stopPlayback();
    }


    @Override
    public void connect() {
        try {
            // Kept in a field so that stop can use the same intent later.
            serviceIntent = new Intent(context, MusicService.class);

            // The service is started as well as bound, so it can outlive this binding. On O and
            // later, startForegroundService requires MusicService to call startForeground
            // promptly, which its onCreate does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              context. startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

            // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives
            // asynchronously in connection.
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // Any exception from starting or binding is printed and swallowed, and in that case
            // onConnected never fires.
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        // Unregisters first, while service is still set, so the service drops this proxy's
        // listener before the unbind.
        if (listener != null) {
            unregisterListener(listener);
        }
        context.unbindService(connection);
        connectCallback = null;

        // After this line, connect and stop have no context to use.
        context = null;
    }

    public void stop() {
        // Does nothing unless connect has already set serviceIntent.
        if (serviceIntent == null) return;
        context.stopService(serviceIntent);
    }

}
