/*
 * Tests the common dialogs against a plain activity. Text, three-button and single-button dialogs
 * set their labels and pass clicks to the listeners given, and BaseDialog.setupWindow sizes the
 * window by the gravity passed to it. Every click is recorded by name in one list, so the order of
 * clicks is checked as well.
 */
package com.melrevia.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity and
     * its own click list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private View.OnClickListener record(final String name) {
        // Each listener appends its name, so one list shows which buttons fired and in what order.
        return v -> clicks.add(name);
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void textDialogShowsAndAnswersItsButtons() {
        TextDialog dialog = new TextDialog(activity);
        // The dialog is already showing right after construction, before any setter runs.
        assertTrue(dialog.isShowing());
        dialog.setTitle(R.string.connect_message);
        dialog.setContent("Bind your phone?");
        dialog.setLeftButton(R.string.cancel, record("left"));
        dialog.setRightButton("Go", record("right"));
        dialog.setCloseListener(record("close"));
        // Resource ids passed to setTitle and setLeftButton are resolved to their strings.
        assertEquals("提示", text(dialog, R.id.dialog_tv_title));
        assertEquals("取消", text(dialog, R.id.dialog_tv_layout_btn_left));
        // The close view is visible once a close listener is set.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_textview_close).getVisibility());
        dialog.findViewById(R.id.dialog_tv_layout_btn_left).performClick();
        dialog.findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        dialog.findViewById(R.id.dialog_textview_close).performClick();
        assertEquals("[left, right, close]", clicks.toString());
    }

    @Test
    public void threeAndSingleButtonDialogsAnswerTheirButtons() {
        ThreeButtonDialog three = new ThreeButtonDialog(activity);
        three.setTitle("Update");
        three.setLeftButton("Later", record("later"));
        three.setCenterButton("Skip", record("skip"));
        three.setRightButton("Now", record("now"));
        ((Button) three.findViewById(R.id.dialog_tv_layout_center_right)).performClick();
        three.findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        assertEquals("Skip", text(three, R.id.dialog_tv_layout_center_right));

        SingleButtonDialog single = new SingleButtonDialog(activity);
        single.setTitle("Done");
        single.setContent("Saved");
        single.setLeftButton("OK", record("ok"));
        // Like TextDialog, the single-button dialog shows as soon as it is built.
        assertTrue(single.isShowing());
        single.findViewById(R.id.dialog_tv_layout_btn_left).performClick();
        // Both dialogs share the list: skip and now come from the three-button dialog, then ok
        // from the single one.
        assertEquals("[skip, now, ok]", clicks.toString());
    }

    /**
     * A minimal BaseDialog whose onCreate sets an empty view and then calls setupWindow with its
     * gravity, so that method can be tested on its own.
     */
    static class EdgeDialog extends BaseDialog {
        final int gravity;

        EdgeDialog(Activity activity, int gravity) {
            super(activity);
            this.gravity = gravity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(new View(getContext()));
            setupWindow(savedInstanceState, gravity);
        }
    }

    private WindowManager.LayoutParams shown(int gravity) {
        EdgeDialog dialog = new EdgeDialog(activity, gravity);
        // The first show() runs onCreate, so the attributes read next already reflect setupWindow.
        dialog.show();
        return dialog.getWindow().getAttributes();
    }

    @Test
    public void windowSpansTheEdgeItIsPlacedOn() {
        WindowManager.LayoutParams bottom = shown(Gravity.BOTTOM);
        // BOTTOM spans the width and wraps the height; LEFT wraps the width and spans the height;
        // FILL spans both.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bottom.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bottom.height);
        WindowManager.LayoutParams left = shown(Gravity.LEFT);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, left.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, left.height);
        WindowManager.LayoutParams fill = shown(Gravity.FILL);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fill.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fill.height);
        // CENTER keeps the centre gravity and wraps the width, and its height is not stretched to
        // the parent.
        WindowManager.LayoutParams centre = shown(Gravity.CENTER);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, centre.width);
        assertEquals(Gravity.CENTER, centre.gravity);
        assertFalse(centre.height == ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
