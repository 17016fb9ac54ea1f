/*
 * Drives the reader's bottom menu for book "1001" through the Reader rule, then checks what each
 * control leaves behind: stored preference keys, the page view's paint and flip animation, the
 * window brightness, the chapter reached and the activity started. Seek bars are driven by the
 * stop helper, which replays a press and release so the menu's listener acts as it would after a
 * drag. Each await waits for the chapter to change before the next control is used.
 */
package com.tortemex.fread.bookview.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.bookview.view.bookView.flipAnim.PageCurlFlip;
import com.tortemex.fread.bookview.view.bookView.pageView.PageStyle;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSeekBar;

/** The reading menu: themes and night, font size, flip mode, brightness, progress seek and rollback, catalog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookMenuDialogTest {
    /**
     * Owns the opened book and its activity controller; each test calls open before asking it for
     * the menu, page view or chapter.
     */
    @Rule
    public final Reader reader = new Reader();


    /**
     * Sets the progress first so the tracking callbacks read it, then fires start and stop on the
     * listener held by the bar's Robolectric shadow; a bar with no listener gives null here and
     * the call throws.
     */
    private static void stop(SeekBar bar, int progress) {
        bar.setProgress(progress);
        ShadowSeekBar shadow = Shadows.shadowOf(bar);
        shadow.getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadow.getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void changesTheLookOfThePages() throws Exception {
        reader.open("1001", 1, 1);
        BookMenuDialog menu = reader.menu();
        assertTrue(menu.isShowing());

        // Night mode is switched on, and both the stored flag and the page background must follow;
        // picking a theme afterwards must turn night mode off again.
        menu.findViewById(R.id.iv_night).performClick();
        PageStyle style = reader.pageView().getPaint();
        assertTrue(PreferenceUtils.getBoolean("SettingThemeNight", false));
        assertEquals(0xff0b0b0c, style.bgColor);
        menu.findViewById(R.id.fy_menu_bottom_view_ib_theme3).performClick();
        assertFalse(PreferenceUtils.getBoolean("SettingThemeNight", false));
        assertEquals(0xfffbe1e1, reader.pageView().getPaint().bgColor);

        // One step up gives 22, kept both as the stored size and, through dp2px, as the paint's
        // font size.
        menu.findViewById(R.id.fy_menu_bottom_view_ib_next_size).performClick();
        assertEquals(22, PreferenceUtils.getInt2("KeyFontSize2", 0));
        assertEquals(CommonUtils.dp2px(22), reader.pageView().getPaint().fontSize, 0.01);

        menu.findViewById(R.id.fy_menu_bottom_view_btn_flip2).performClick();
        assertTrue(reader.pageView().flipPage instanceof PageCurlFlip);

        // With KeySystemLight stored as true, releasing the bar at 51 must store 51 and give a
        // window brightness of 0.2, which is 51/255.
        PreferenceUtils.putBoolean("KeySystemLight", true);
        stop((SeekBar) menu.findViewById(R.id.fy_menu_bottom_view_sb_light), 51);
        assertEquals(0.2f, reader.controller.get().getWindow().getAttributes().screenBrightness, 0.01);
        assertEquals(51, PreferenceUtils.getInt2("SettingLightValue", 0));
    }

    @Test
    public void seeksByProgressRollsBackAndOpensTheCatalog() throws Exception {
        reader.open("1001", 1, 1);
        BookMenuDialog menu = reader.menu();
        menu.findViewById(R.id.fy_menu_bottom_view_rl_progress).performClick();
        // 7000 on the jump bar lands in chapter 2; the rollback button then returns to chapter 1,
        // the one open before the jump.
        stop((SeekBar) menu.findViewById(R.id.fy_menu_bottom_view_sb_jump), 7000);
        ApiStub.await(() -> reader.chapter().getChapterNum() == 2);
        menu.findViewById(R.id.fy_menu_jump_percent_ib_rollback).performClick();
        ApiStub.await(() -> reader.chapter().getChapterNum() == 1);

        // The menu is fetched again after the jump and rollback, and its catalog button must start
        // FYCatalogMarkActivity.
        reader.menu().findViewById(R.id.fy_menu_bottom_view_rl_menu).performClick();
        assertEquals(FYCatalogMarkActivity.class.getName(),
                Shadows.shadowOf(reader.controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRestoredFontSizeStaysWhenTheSizeBarIsReleasedUnmoved() throws Exception {
        PreferenceUtils.putInt("KeyFontSizeIndex", 5);
        PreferenceUtils.putInt("KeyFontSize2", 26);
        reader.open("1001", 1, 1);
        SeekBar size = (SeekBar) reader.menu().findViewById(R.id.fy_menu_bottom_view_sb_size);
        // Releasing the bar at its own progress must leave both restored values, size 26 and index
        // 5, as they were.
        stop(size, size.getProgress());
        assertEquals(26, PreferenceUtils.getInt2("KeyFontSize2", 0));
        assertEquals(5, PreferenceUtils.getInt2("KeyFontSizeIndex", 0));
    }
}
