/*
 * Read-aloud started from the reader menu while the speech engine has no licence. The dialog and
 * the listen view both show, and the highlight stays at 0. Picking a voice stores the preference
 * but brings only auth-failure errors. Play then pauses and stop closes both. A dynamic proxy
 * placed in front of the listen view records every engine callback before passing it on.
 */
package com.tortemex.fread.bookview.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenView;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Reading aloud: refused without the engine's licence; voice, pause and stop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenDialogTest {
    @Rule
    public final Reader reader = new Reader();


    /**
     * Reads the private highlightIndex field by reflection, so renaming that field breaks this
     * test.
     */
    private static int highlighted(ListenView view) throws Exception {
        java.lang.reflect.Field field = ListenView.class.getDeclaredField("highlightIndex");
        field.setAccessible(true);
        return field.getInt(view);
    }

    @Test
    public void readingAloudSpeaksNothingWithoutTheLicence() throws Exception {
        reader.open("1001", 2, 2);
        reader.menu().findViewById(R.id.fy_menu_top_view_btn_listen).performClick();
        ListenDialog dialog = (ListenDialog) ShadowDialog.getLatestDialog();
        ListenView view = (ListenView) reader.controller.get().findViewById(R.id.fy_listenview);
        assertTrue(dialog.isShowing() && view.isShowing());
        // Runs 15 seconds of main-looper time, enough for speech progress to move the highlight if
        // any came.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(0, highlighted(view));

        // What the engine tells the read-aloud view when a voice is picked (it reads again from the sentence).
        List<String> heard = new ArrayList<>();
        // Each callback is logged by method name, with the error description added when the last
        // argument is a SpeechError. It is then forwarded to the listen view, so the view still
        // reacts as it would without the proxy.
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener((SpeechSynthesizerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{SpeechSynthesizerListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (args[args.length - 1] instanceof SpeechError ? " " + ((SpeechError) args[1]).description : ""));
                    return method.invoke(view, args);
                }));
        dialog.findViewById(R.id.fy_menu_listen_view_btn_voice1).performClick();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(heard.isEmpty());
        // Every recorded callback must be the auth failure; the full list is the failure message.
        assertTrue(heard.toString(), heard.stream().allMatch(h -> h.startsWith("onError MIX_ENGINE_AUTH_FAILURE")));
        assertEquals(0, highlighted(view));
        // Voice button 1 stores 1 under ListenVoiceValue; 3 is only the default when nothing is
        // stored.
        assertEquals(1, PreferenceUtils.getInt2("ListenVoiceValue", 3));

        // With speech already started, the play button pauses it.
        dialog.findViewById(R.id.fy_menu_listen_view_ib_play).performClick();
        assertTrue(view.isPaused());
        dialog.findViewById(R.id.fy_menu_listen_view_ib_stop).performClick();
        // Stop hides both the listen view and the dialog.
        assertFalse(view.isShowing() || dialog.isShowing());
    }
}
