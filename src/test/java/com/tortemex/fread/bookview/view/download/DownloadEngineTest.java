/*
 * Opens a book through the Reader rule and drives downloads from the reading menu: the mobile-data
 * prompt, a dialog that offers login when signed out, and the batch list when signed in. A second
 * test hands a DownloadRecord to DownloadTaskManager, catches the DownloadService intent it
 * starts, runs that service by hand and reads the outcome from DownloadState events. The test
 * object registers on the default EventBus before each test and unregisters after it, so only
 * states posted during the test are collected.
 */
package com.tortemex.fread.bookview.view.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melrevia.common.view.dialog.ThreeButtonDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BookMenuDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDirectDialog;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.bookview.view.download.state.DownloadState;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Downloads: the mobile-data prompt, the log-in offer or the batch list, and the engine's run over a book's directory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadEngineTest {
    /**
     * Opens the book and supplies the stub, the activity controller and the reading menu.
     */
    @Rule
    public final Reader reader = new Reader();
    /**
     * Every DownloadState posted while registered; the list is synchronized because onEvent may be
     * called off the test thread.
     */
    public final List<DownloadState> states = Collections.synchronizedList(new ArrayList<DownloadState>());

    @Subscribe
    public void onEvent(DownloadState state) {
        states.add(state);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void onMobileDataTheReaderAsksFirstThenOffersToLogInOrTheDownloadBatch() throws Exception {
        reader.open("1001", 1, 1);
        // Waiting for the directory request makes the menu act on a loaded book.
        ApiStub.await(() -> reader.stub.server.received.stream().anyMatch(r -> r.path.equals("/api/bookshelf/directory")));
        // Clearing the session sends the menu down its signed-out path.
        PreferenceUtils.putString("sessionKey", "");
        BookMenuDialog menu = reader.menu();
        menu.findViewById(R.id.fy_menu_top_view_btn_download_ticket).performClick();
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof ThreeButtonDialog);
        // The center-right button dismisses the prompt and turns the traffic reminder off, so the
        // second menu click below skips this prompt.
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_center_right).performClick();
        assertFalse(PreferenceUtils.getBoolean("KeyTrafficRemind", true));
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadDirectDialog);
        DownloadDirectDialog dialog = (DownloadDirectDialog) ShadowDialog.getLatestDialog();
        // Signed out, the buy button shows the log-in label checked here.
        assertEquals("登录后下载", ((TextView) dialog.findViewById(R.id.fy_buy_batch_layout_btn_buy)).getText().toString());
        dialog.findViewById(R.id.rl_bottom_btn).performClick();
        // The bottom button starts the login screen from the reader.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(reader.controller.get()).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.fy_buy_book_layout_btn_blank).performClick();
        // The blank-area button closes the dialog.
        assertFalse(dialog.isShowing());

        // Signed in (and not asked again), the download goes to the batch list of the chapters ahead.
        PreferenceUtils.putString("sessionKey", reader.stub.api.signIn(Reader.USER));
        // With the reminder off and a session set, the same menu button opens the batch list,
        // whose title is checked next.
        menu.findViewById(R.id.fy_menu_top_view_btn_download_ticket).performClick();
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        assertEquals("章节下载", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theEngineWalksTheDirectoryAndReportsChaptersItCannotFetch() throws Exception {
        reader.open("1001", 1, 1);
        DownloadRecord record = new DownloadRecord();
        record.setBookId("1001");
        record.setChapterNum(1);
        // The download status 2 is passed to the manager as it stands.
        record.setDownloadStatus(2);
        // Loads the book's directory and then starts the download service.
        DownloadTaskManager.getInstance().loadDirectoryAndDownload(reader.controller.get(), record);
        final Intent[] start = new Intent[1];
        // Started services are polled one by one, and only the DownloadService intent is kept.
        ApiStub.await(() -> {
            Intent next = Shadows.shadowOf(reader.controller.get()).getNextStartedService();
            if (next != null && DownloadService.class.getName().equals(next.getComponent().getClassName())) {
                start[0] = next;
            }
            return start[0] != null;
        });
        // The book id reaches the service as the DOWNLOAD_INFO extra.
        assertEquals("1001", start[0].getStringExtra("DOWNLOAD_INFO"));
        // Robolectric does not run started services by itself, so the service is created and given
        // its start command here.
        Robolectric.buildService(DownloadService.class, start[0]).create().startCommand(0, 1);
        // The fetch fails (progress -1) and the run ends (progress 1) at 0% of the two open chapters:
        // the directory's addresses are not signed with the maker's key, which no stand-in has;
        // locked chapter 3 is not counted.
        ApiStub.await(() -> states.stream().anyMatch(s -> s.getProgress() == 1 && "1001".equals(s.getChapterId())));
        assertTrue(states.stream().anyMatch(s -> s.getProgress() == -1 && "1001".equals(s.getChapterId())));
        DownloadState end = states.stream().filter(s -> s.getProgress() == 1).findFirst().get();
        // The first state with progress 1 reports 0 as its chapter number.
        assertEquals(0, end.getChapterNum());
        // Locked chapter 3 leaves no file at its book path.
        assertFalse(new File(BookLauncher.bookPath("1001", 3)).exists());

        DownloadTaskManager.getInstance().stopDownloadTask("1001");
        // Stopping the task removes it from the manager.
        assertNull(DownloadTaskManager.getInstance().getDownloadTask("1001"));
    }
}
