/*
 * Lazily created singleton that wraps AudioBookCacheDao reads and saves in BackgroundTask
 * callbacks, so the database work runs in doInBackground rather than on the caller's thread.
 */
package com.tortemex.fread.commonlib.storage.audiobook;

import com.melrevia.common.util.BackgroundTask;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;

public class AudioBookCacheManager {

    private static AudioBookCacheManager instance;

    public static synchronized AudioBookCacheManager getInstance() {
        if (instance == null) {
            instance = new AudioBookCacheManager();
        }
        return instance;
    }

    /**
     * onPostExecute does nothing, so callers get no signal of success or failure.
     */
    public void saveAudioBook(final AudioBookCacheInfo info) {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                AudioBookCacheDao.saveAudioBookInfo(info);
                return null;
            }

            @Override
            public void onPostExecute(Object o) {

            }
        });
    }

    /**
     * The callback receives the AudioBookCacheInfo as an Object, or null when no row exists or the
     * read failed; a null callback is skipped.
     */
    public void loadAudioBook(final String bookId, final AudioBookCallback callback) {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object doInBackground() {
                AudioBookCacheInfo info = AudioBookCacheDao.getAudioBookInfo(bookId);
                return info;
            }

            @Override
            public void onPostExecute(Object o) {
                if (callback != null) {
                    callback.onResult(o);
                }
            }
        });
    }

    public interface AudioBookCallback {
        void onResult(Object o);
    }
}
