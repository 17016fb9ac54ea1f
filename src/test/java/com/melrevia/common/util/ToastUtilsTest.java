/*
 * Checks ToastUtils under Robolectric by reading each toast's custom view: the message from
 * toast_msg and the icon's visibility from iv_toast_icon.
 */
package com.melrevia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    private static String message(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    private static int icon(Toast toast) {
        return toast.getView().findViewById(R.id.iv_toast_icon).getVisibility();
    }

    @Test
    public void showsEachKindOfToastAndIgnoresAnEmptyOne() {
        // An empty message shows no toast, so the latest toast is still null.
        ToastUtils.showTextToast("");
        assertNull(ShadowToast.getLatestToast());

        ToastUtils.showSuccess("Saved");
        assertEquals("Saved", message(ShadowToast.getLatestToast()));
        // A success toast shows its icon; the plain text toast below hides it with GONE.
        assertEquals(View.VISIBLE, icon(ShadowToast.getLatestToast()));
        ToastUtils.showError("Failed");
        assertEquals("Failed", message(ShadowToast.getLatestToast()));
        ToastUtils.showTextToast("Just text");
        assertEquals("Just text", message(ShadowToast.getLatestToast()));
        assertEquals(View.GONE, icon(ShadowToast.getLatestToast()));
        // A count of three, not four, confirms that the empty message was never shown, rather than
        // shown and then replaced.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
