/*
 * Checks TaskManager's lifecycle rules with RecordingTask, which writes each execute and refresh
 * call into a shared log. Tasks are registered, started, paused and resumed by key, and the whole
 * log is compared as one string at the end.
 */
package com.tortemex.fread.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    static class RecordingTask extends BaseTask {
        final String name;
        final List<String> log;

        RecordingTask(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void execute() {
            // firstRun comes from BaseTask; the expected log holds no ":again", so execute runs
            // only once per task in this test.
            log.add(name + (firstRun ? ":start" : ":again"));
        }

        @Override
        protected void refresh() {
            log.add(name + ":refresh");
        }
    }

    @Test
    public void runsTheTasksInTheOrderTheyAreStartedAndResumed() {
        List<String> log = new ArrayList<>();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        TaskManager manager = TaskManager.getInstance();
        // Attaching before register lets the registered tasks reach the activity, as the
        // assertSame below checks.
        manager.attach(activity);
        RecordingTask dialog = new RecordingTask("dialog", log);
        RecordingTask guide = new RecordingTask("guide", log);
        manager.register("EvenDialogEven", dialog);
        manager.register("guide", guide);
        assertSame(activity, dialog.getActivity());

        manager.start("guide");
        manager.start("EvenDialogEven");
        manager.resume("EvenDialogEven");
        // A running task is not started again; resuming one that is marked for it refreshes it.
        manager.start("EvenDialogEven");
        dialog.needsRefresh = true;
        manager.pause("EvenDialogEven");
        manager.resume("EvenDialogEven");
        // An unregistered key adds nothing to the log.
        manager.start("unknown");
        assertEquals("[guide:start, dialog:start, dialog:refresh]", log.toString());
        // The manager comes from getInstance, so it is reset to keep these registrations out of
        // other tests.
        manager.reset();
    }
}
