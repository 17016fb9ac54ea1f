/*
 * Runs one callback's work on a background thread through AsyncTask, then hands its result back on
 * the main thread. The task starts inside the constructor, so creating the object is enough to run
 * it.
 */
package com.melrevia.common.util;

import android.os.AsyncTask;

/*
后台任务
 */
public class BackgroundTask {

    public BackgroundTask(final Callback callback) {
        new AsyncTask<String, Integer, Object>() {
            @Override
            protected Object doInBackground(String... strings) {
                // Its return value becomes the argument of onPostExecute below.
                return callback.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                callback.onPostExecute(result);
            }
        }.execute();
    }


    public interface Callback {
        /*
        执行任务
         */
        public Object doInBackground();

        /*
        回调
         */
        public void onPostExecute(Object obj);
    }

}
