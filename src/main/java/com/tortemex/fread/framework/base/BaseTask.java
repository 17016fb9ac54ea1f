/*
 * Base for long-running jobs whose state survives activity changes. TaskManager drives them
 * through restart, pause, resume and refresh. The task holds its activity only weakly, so
 * getActivity can return null after the activity is collected.
 */
package com.tortemex.fread.framework.base;

import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class BaseTask {

    public boolean running = false;
    public boolean needsRefresh = false;
    protected boolean firstRun = true;
    public boolean enabled = true;
    public boolean retainOnDestroy = true;

    protected WeakReference<AppCompatActivity> activityRef;
    public void attach(AppCompatActivity activity) {
        activityRef = new WeakReference<AppCompatActivity>(activity);
    }
    public abstract void execute();
    protected abstract void refresh();
    public void resume() {
        // Resuming also clears firstRun, so a later execute can tell a resumed run from a fresh
        // one.
        running = true;
        firstRun = false;
    }
    public void pause() {
        running = false;
    }
    public AppCompatActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
    protected void restart() {
        // firstRun is set before execute so the subclass sees a fresh start.
        firstRun = true;
        execute();
    }

}
