/*
 * Process-wide registry of BaseTask objects keyed by tag. It attaches the current activity to a
 * task that has none, then starts, pauses, resumes or refreshes it. attach must be called before
 * register, start, pause or resume, because each of them reads activityRef.get() whenever the task
 * has no activity.
 */
package com.tortemex.fread.framework.base;

import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TaskManager {

    private static TaskManager instance;
    /**
     * Registering a tag again replaces the earlier task.
     */
    private HashMap<String, BaseTask> tasks = new HashMap<>();
    protected WeakReference<AppCompatActivity> activityRef;

    public static TaskManager getInstance() {
        if (null == instance) {
            synchronized (TaskManager.class) {
                if (null == instance) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    public BaseTask getTask(String tagName) {
        return tasks.get(tagName);
    }

    public void attach(AppCompatActivity activity) {
        activityRef = new WeakReference<AppCompatActivity>(activity);
    }

    public void register(String tagName, BaseTask task) {
        if(task != null && task.getActivity() == null && activityRef.get() != null) {
            task.attach(activityRef.get());
        }
        tasks.put(tagName, task);
    }

    public void reset() {
        // Only drops the singleton. A caller still holding the old instance keeps its tasks, and
        // the next getInstance builds an empty one.
        instance = null;
    }

    public void start(String tagName) {
        BaseTask task = tasks.get(tagName);
        if(task != null && task.getActivity() == null && activityRef.get() != null) {
            task.attach(activityRef.get());
        }
        // A task that is already running is not restarted; otherwise restart sets firstRun and
        // calls execute.
        if (task != null && !task.running) {
            // start
            task.restart();
        }
    }

    public void pause(String tagName) {
        BaseTask task = tasks.get(tagName);
        if(task != null && task.getActivity() == null && activityRef.get() != null) {
            task.attach(activityRef.get());
        }
        if (task != null) {
            task.pause();
        }
    }

    public void resume(String tagName) {
        BaseTask task = tasks.get(tagName);
        if(task != null && task.getActivity() == null && activityRef.get() != null) {
            task.attach(activityRef.get());
        }
        // Refresh runs before resume and whether or not the task is running; needsRefresh is not
        // cleared here.
        if (task != null && task.needsRefresh) {
            // needRefresh
            task.refresh();
        }
        if (task != null && !task.running) {
            // resume
            task.resume();
        }
    }

}
