/*
 * Puts text on the Robolectric clipboard and checks which of it ClipboardHelper.readClipUri turns
 * into a link.
 */
package com.tortemex.fread.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {

    @Test
    public void readsAFreadLinkAndClearsIt() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "  fread://fyreader?type=bookDetail&id=9 "));
        // Spaces around the link are trimmed before parsing, so id 9 is read.
        assertEquals("9", ClipboardHelper.readClipUri().getQueryParameter("id"));

        ClipboardHelper.clearClipboard();
        // Clearing writes an empty text clip rather than removing the clip, and empty text reads
        // as no link.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(ClipboardHelper.readClipUri());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://example.com"));
        // A non-fread link yields null.
        assertNull(ClipboardHelper.readClipUri());
    }
}
