/*
 * Drives the reader's full-screen settings overlay: a top bar of book actions and a bottom bar
 * whose five tabs switch between panels for reading progress, brightness, font size and page
 * theme, along with line-spacing and page-flip buttons. Callers must call init with the activity
 * and controller first and then showForBook, because the first show runs onCreate, which binds the
 * views and seeds every control from bookInfo, the activity and saved preferences. Font-size and
 * line-spacing changes are accepted only when BookViewControl.isTouchInCenter returns true, and
 * accepted settings are written to PreferenceUtils keys that later setup in this class reads back.
 * Day or night styling is read from the SettingThemeNight preference each time, while currentPage,
 * fontSizeIndex, lineSpaceIndex and readProgress hold the dialog's own state between clicks.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.control.BookViewControl;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.bookview.view.download.executor.TaskExecutor;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.text.DecimalFormat;

/**
 * Dialog that is also the click listener for the views registered in bindViews, so onClick
 * dispatches on view id. Apart from the fields below, settings live in preferences and are read
 * back on the next setup.
 */
@Instrumented
public class BookMenuDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set by init and used for brightness, full-screen, resources and the login check. It must be
     * set before the first show, because bindViews ends in updateTicketButton, which reads its
     * resources.
     */
    protected AppCompatActivity activity;

    private LinearLayout topViewLayout;
    private LinearLayout settingLayout;
    private RelativeLayout menuTabLayout;
    private RelativeLayout progressTabLayout;
    private RelativeLayout lightTabLayout;
    private RelativeLayout fontSizeTabLayout;
    private RelativeLayout bgTabLayout;
    /**
     * Controller passed to init. Most actions in this dialog end in a call on it, and font-size
     * and line-spacing changes are accepted only when its isTouchInCenter returns true.
     */
    private BookViewControl readerController;
    private RelativeLayout chapterLayout;
    private RelativeLayout chapterBackLayout;
    private LinearLayout subMenuLayout;
    private LinearLayout progressPanel;
    private LinearLayout lightPanel;
    private LinearLayout fontSizePanel;
    private LinearLayout bgPanel;
    private LinearLayout jumpPanel;
    private SeekBar lightSeekBar;
    private SeekBar jumpSeekBar;
    private SeekBar fontSizeSeekBar;
    private ImageButton preChapterButton;
    private ImageButton nextChapterButton;
    private ImageButton preSizeButton;
    private ImageButton nextSizeButton;
    private ImageButton theme1Button;
    private ImageButton theme2Button;
    private ImageButton theme3Button;
    private ImageButton theme4Button;
    private ImageButton theme5Button;
    private ImageButton theme6Button;
    private ImageView menuImage;
    private ImageView progressImage;
    private ImageView lightImage;
    private ImageView fontSizeImage;
    private ImageView bgImage;
    private TextView shelfText;
    private TextView progressText;
    private TextView lightText;
    private TextView fontSizeText;
    private TextView bgText;
    private ImageButton backButton;
    private TextView chapterNameView;
    private TextView jumpPercentView;
    private ImageView nightImage;
    private ImageView bookMarkIcon;
    private ImageButton downloadTicketButton;
    private LinearLayout splitHeadLayout;
    private LinearLayout splitBottomLayout;
    private ImageButton rollbackButton;
    private RelativeLayout preSizeLayout;
    /**
     * Reading percent on a 0 to 100 scale, computed in setupMenu and stored again by setupJumpBar.
     * rollbackJump restores the jump bar to it, and updateProgress leaves it untouched.
     */
    private float readProgress;
    private ImageButton voteButton;
    private ImageButton shangButton;

    /**
     * Chapter number and offset captured from bookInfo in setupMenu. rollbackJump passes both to
     * the controller to return to where reading stood when the menu was set up.
     */
    private int chapterNum;
    private int chapterOffset;

    /**
     * Book passed to showForBook. When it is null, setupMenu stops after the listen explanation,
     * chapter names are not loaded and the ticket button keeps its default image.
     */
    private BookInfo bookInfo;
    /**
     * Set from the isNext argument of showForBook and by updateTicketButton. It is consulted only
     * for book type "4" when the ticket image is chosen.
     */
    private boolean hasTicket;

    /**
     * Secondary menu toggled by the second-menu button. Its bookmark icon is refreshed from the
     * controller each time it is opened.
     */
    private ViewGroup bookMoreMenuLayout;

    /**
     * Tab last chosen through showPage. applyDayStyle and applyNightStyle pass it to applyTheme,
     * so restyling keeps the selected tab highlighted. The constants below are the tab indices
     * shared by showPage and applyTheme.
     */
    private int currentPage = 0;
    private final int menuPage = 0;
    private final int progressPage = 1;
    private final int lightPage = 2;
    private final int fontSizePage = 3;
    private final int bgPage = 4;

    // 默认字号
    private final int defaultFontSizeIndex = 2;
    // 默认行间距的索引号
    private final int defaultLineSpaceIndex = 2;
    // 上次字号索引
    private int fontSizeIndex = defaultFontSizeIndex;
    /**
     * Index into lineSpaces, 0 to 2, which also picks which of the large, middle and small buttons
     * is highlighted. setupMenu overwrites it with the saved KeyLineSpaceIndex and falls back to
     * this 0.
     */
    private int lineSpaceIndex = 0;
    /**
     * Eleven sizes in steps of 2. An index i maps to seek-bar progress i*10 through
     * progressOfSizeIndex, so index 2 is size 20 at progress 20 and index 10 is size 36 at
     * progress 100.
     */
    private int[] fontSizes = new int[]{16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36};
    /**
     * Spacing factors indexed by the line-space buttons: the large button (0) gives 0.8, the
     * middle (1) gives 0.5 and the small (2) gives 0.3. The chosen factor is saved as KeyLineSpace
     * and the index as KeyLineSpaceIndex.
     */
    private float[] lineSpaces = new float[]{0.8f, 0.5f, 0.3f};
    /**
     * Per-theme font color, background color and background image id, all indexed 0 to 5 by
     * loadTheme after theme 6 is folded to 0. The constructor fills them; only index 2 has an
     * image resource, and the others hold -1.
     */
    private final int[] fontColors = new int[6];
    private final int[] bgColors = new int[6];
    private final int[] bgImageIds = new int[6];

    //是否是夜间模式
    private boolean nightMode = false;

    /**
     * Uses the dialog_blank style and only fills the three theme tables. The views exist only
     * after onCreate runs on the first show, so no other setup can happen here.
     */
    public BookMenuDialog(Context context) {
        super(context, R.style.dialog_blank);
        {
            fontColors[0] = 0xff3f3f3f;
            fontColors[1] = 0xff000000;
            fontColors[2] = 0xff543723;
            fontColors[3] = 0xff000000;
            fontColors[4] = 0xff000000;
            fontColors[5] = 0xff000000;
        }
        {
            bgColors[0] = 0xff0b0b0c;
            bgColors[1] = 0xfff7f7f7;
            bgColors[2] = 0xfff8e6c4;
            bgColors[3] = 0xfffbe1e1;
            bgColors[4] = 0xffd5e6c8;
            bgColors[5] = 0xffc4e9f2;
        }
        {
            bgImageIds[0] = -1;
            bgImageIds[1] = -1;
            bgImageIds[2] = R.mipmap.reader_bg_one;
            bgImageIds[3] = -1;
            bgImageIds[4] = -1;
            bgImageIds[5] = -1;
        }
    }

    /**
     * Records the tab, restyles the tab icons for it, and then shows only the panels that belong
     * to that tab; the progress tab shows both the jump panel and the progress panel. Choosing the
     * menu tab hides every panel and dismisses the dialog if it is showing, so that tab closes the
     * overlay rather than opening a panel.
     */
    private void showPage(int index) {
        currentPage = index;
        applyTheme(index);
        switch (index) {
            case menuPage:
                SystemLineUtils.defaultCode();
                readerController.isListening();
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.GONE);
                fontSizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                if (isShowing())
                    dismiss();
                break;
            case progressPage:
                jumpPanel.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.VISIBLE);
                lightPanel.setVisibility(View.GONE);
                fontSizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                break;
            case lightPage:
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.VISIBLE);
                fontSizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                break;
            case fontSizePage:
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.GONE);
                fontSizePanel.setVisibility(View.VISIBLE);
                bgPanel.setVisibility(View.GONE);
                break;
            case bgPage:
                jumpPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                lightPanel.setVisibility(View.GONE);
                fontSizePanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        nightImage.setVisibility(View.GONE);
        nightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the button for index. When saveConfig is true, it first asks the controller
     * whether the current font size with that spacing is acceptable, and saves only if it is.
     * Reselecting the current index with saveConfig set returns at once. With saveConfig false it
     * always repaints, which setupMenu uses to show the saved choice without saving it again.
     */
    private void setLineSpace(int index, boolean saveConfig) {
        if (lineSpaceIndex == index && saveConfig) {
            return;
        }
        ImageButton largeButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_large);
        ImageButton middleButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_mid);
        ImageButton smallButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_small);
        // Every button is first reset to its plain image and background, so exactly one ends up
        // highlighted; an index outside 0 to 2 leaves all three plain.
        largeButton.setImageResource(R.mipmap.fy_line_large);
        middleButton.setImageResource(R.mipmap.fy_line_middle);
        smallButton.setImageResource(R.mipmap.fy_line_small);
        largeButton.setBackgroundResource(R.mipmap.fy_line_large_bg);
        middleButton.setBackgroundResource(R.mipmap.fy_line_middle_bg);
        smallButton.setBackgroundResource(R.mipmap.fy_line_small_bg);
        switch (index) {
            case 0:
                largeButton.setImageResource(R.mipmap.fy_line_large_h);
                largeButton.setBackgroundResource(R.mipmap.fy_line_large_bg_h);
                break;
            case 1:
                middleButton.setImageResource(R.mipmap.fy_line_middle_h);
                middleButton.setBackgroundResource(R.mipmap.fy_line_middle_bg_h);
                break;
            case 2:
                smallButton.setImageResource(R.mipmap.fy_line_small_h);
                smallButton.setBackgroundResource(R.mipmap.fy_line_small_bg_h);
                break;
            default:
                break;
        }
        // On rejection the method calls itself with the previous index and saveConfig false. That
        // call only repaints the old highlight, so the recursion is one level deep and
        // lineSpaceIndex and the preferences stay unchanged. Example: spacing 2 is selected, the
        // user taps large (0), isTouchInCenter returns false, and the small button is highlighted
        // again.
        if (saveConfig) {
            boolean touch = readerController.isTouchInCenter(fontSizes[fontSizeIndex],
                    lineSpaces[index],
                    index);
            if (touch) {
                lineSpaceIndex = index;
                PreferenceUtils.putFloat("KeyLineSpace", lineSpaces[index]);
                PreferenceUtils.putInt("KeyLineSpaceIndex", index);
            } else {
                setLineSpace(lineSpaceIndex, false);
            }

        }
    }

    /**
     * Fills the given view with the current chapter name, spaces removed. It asks DirectoryManager
     * first and, if that gives nothing usable, queries ChapterDao on a TaskExecutor thread. It
     * does nothing when bookInfo is null.
     */
    private void loadChapterName(final TextView chapterNameView) {
        SystemLineUtils.parseCode("getChapterName");
        if (bookInfo == null) return;
        int bookChapterNum = bookInfo.getChapterNum();
        // A chapter number of zero or below is treated as chapter 1 for the directory lookup; the
        // database fallback below uses the raw getChapterNum value instead.
        if (bookChapterNum <= 0) {
            bookChapterNum = 1;
        }
        DirectoryManager.getInstance().fetchChapterInfo(bookInfo.getBookId(), bookChapterNum, new DirectoryManager.ChapterCallback() {
            @Override
            public void onResult(BookDirectoryInfo chapterInfo) {
                // A null result or a blank name sends the lookup to the database. The return after
                // scheduling keeps the blank name from being written.
                if (chapterInfo == null || NumberUtils.isBlank(chapterInfo.getChapterName())) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final BookDirectoryInfo chapterInfo = new ChapterDao().queryChapter(bookInfo.getBookId(), bookInfo.getChapterNum());
                            if (chapterInfo == null || NumberUtils.isBlank(chapterInfo.getChapterName())) {
                                return;
                            }
                            // The database query runs off the main thread, and Android views may
                            // only be changed on the main thread, so the text update is posted to
                            // a handler bound to the main looper. If the database also has no
                            // name, the view keeps its earlier text.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String curChapterName = chapterInfo.getChapterName().replaceAll(" ", "");
                                    chapterNameView.setText(curChapterName);
                                }
                            });
                        }
                    });
                    return;
                }

                String curChapterName = chapterInfo.getChapterName().replaceAll(" ", "");
                chapterNameView.setText(curChapterName);
            }
        });
    }

    /**
     * 进度条百分比
     */
    private int progressOfSizeIndex(int sizeIndex) {
        // Maps a font-size index to seek-bar progress with an integer step of 100 / 10 = 10, so
        // index 4 gives 40. The last index is pinned to 100, which keeps the end of the bar
        // correct if the list length changes and the step no longer divides 100 evenly: with 8
        // sizes the step is 14, and 7 * 14 = 98.
        if (sizeIndex == 0) {
            return 0;
        }
        if (sizeIndex == fontSizes.length - 1) {
            return 100;
        }
        return sizeIndex * (100 / (fontSizes.length - 1));
    }

    /**
     * With listenMode true, hides the settings area and shows the dialog. Otherwise it closes the
     * dialog if showing, asks the controller to refresh the page with saveChapter, and calls
     * CommonUtils.setFullScreen with false for the activity.
     */
    private void toggleMenu(boolean saveChapter, boolean listenMode) {
        if (listenMode) {
            if (settingLayout != null) {
                settingLayout.setVisibility(View.INVISIBLE);
            }
            show();
        } else {
            if (isShowing()) {
                hideMenu();
            }
            readerController.refreshPage(saveChapter);
            CommonUtils.setFullScreen(activity, false);
        }
    }

    /**
     * Inverse of progressOfSizeIndex: divides progress by the step of 10 and truncates. Progress 0
     * to 9 gives index 0, 37 gives index 3 (size 22), and 100 gives index 10. The clamp matters
     * only for progress of 110 or more, or if the step changes.
     */
    private int fontSizeIndexOf(float progress) {
        int sizeUnit = 100 / (fontSizes.length - 1);
        int indexOf = (int) (progress / sizeUnit);
        if (indexOf >= fontSizes.length) {
            return fontSizes.length - 1;
        }
        return indexOf;
    }

    /**
     * Seeds the jump bar from a percent, stores it as readProgress for rollback, and registers the
     * listener that jumps on release. The bar holds the percent times 100, so 25 percent sits at
     * 2500 and displays as 25.00%; the label shows the bar value divided back by 100 with two
     * decimals.
     */
    private void setupJumpBar(float progress) {
        this.readProgress = progress;
        final SeekBar jumpBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        final TextView percentView = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);
        final TextView chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
        int jumpProgress = (int) (progress * 100);
        jumpBar.setProgress(jumpProgress);
        percentView.setText(new DecimalFormat("0.00").format(progress) + "%");

        // 设置进度监听
        jumpBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label changes while dragging; the jump waits for onStopTrackingTouch.
                percentView.setText(new DecimalFormat("0.00").format(jumpBar.getProgress() / 100f) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 拖到松开手指后执行跳转则,执行章节跳转功能
                float percent = jumpBar.getProgress() / 100f;
                // percent is on the 0 to 100 scale, so dividing by 100 again turns it into a
                // fraction of getChapterTotalSize. With a total of 20 and the bar at 2500, percent
                // is 25.0 and loadOffset is 20 * 25 / 100 = 5. Both values go to the controller's
                // setFontSize call.
                int loadOffset = (int) (bookInfo.getChapterTotalSize() * percent / 100);
                readerController.setFontSize(loadOffset, percent);
            }
        });
        // The chapter name is reloaded only when a book is set.
        if (bookInfo != null) {
            loadChapterName(chapterNameView);
        }
    }

    /**
     * Restores fontSizeIndex from KeyFontSizeIndex (default 2) and positions the bar from it. It
     * then registers the release listener, which converts bar progress back to an index and lets
     * the controller veto the change.
     */
    private void setupFontSizeBar() {
        final SeekBar sizeBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_size);
        fontSizeIndex = PreferenceUtils.getInt2("KeyFontSizeIndex", defaultFontSizeIndex);
        // KeyFontSize2 holds a font size value such as 20, written by the size handlers, not an
        // index. The bar is positioned unless that stored value is 0.
        if (PreferenceUtils.getInt2("KeyFontSize2", defaultFontSizeIndex) != 0) {
            int fontSize = fontSizeIndex;
            int sizeProgress = 0;
            if (fontSize != fontSizes.length - 1) {
                // This uses the step of 10 from progressOfSizeIndex. For
                // example, index 2 puts the bar at 20. The last index is pinned to 100.
                sizeProgress = progressOfSizeIndex(fontSizeIndex);
            } else {
                sizeProgress = 100;
            }
            sizeBar.setProgress(sizeProgress); // 设置当前进度
        }
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                {
                    // Example: releasing at 47 gives index 4, which is size 24. The new index is
                    // tried through isTouchInCenter with the current spacing, and only an accepted
                    // index is saved under both keys; a rejected one restores the previous
                    // fontSizeIndex.
                    float progress = sizeBar.getProgress();
                    int index = fontSizeIndexOf(progress);
                    int lastFontSizeIndex = fontSizeIndex;
                    fontSizeIndex = index;
                    if (fontSizeIndex >= 0) {
                        boolean touch = readerController.isTouchInCenter(fontSizes[fontSizeIndex],
                                lineSpaces[lineSpaceIndex],
                                lineSpaceIndex);
                        if (touch) {
                            PreferenceUtils.putInt("KeyFontSize2", fontSizes[fontSizeIndex]);
                            PreferenceUtils.putInt("KeyFontSizeIndex", fontSizeIndex);
                        } else {
                            fontSizeIndex = lastFontSizeIndex;
                        }
                    } else {
                        fontSizeIndex = 0;
                    }
                }


            }
        });
    }

    /**
     * Applies theme index 0 to 6, where 6 is folded into 0 before the tables are read, so both
     * select the same entry. With isSaveConfig false, only the first call runs. With it true, it
     * saves the colors and image id, sets night for index 0 or day for the others, restyles,
     * highlights the chosen theme button and passes the theme to the controller.
     */
    private void loadTheme(int themeIndex, boolean isSaveConfig) {
        SystemLineUtils.compareValues("FYAdPop", "index:" + themeIndex);
        if (6 == themeIndex) {
            themeIndex = 0;
        }
        if (isSaveConfig) {
            PreferenceUtils.putInt("KeyFontColor", fontColors[themeIndex]);
            PreferenceUtils.putInt("KeyBgColor", bgColors[themeIndex]);
            PreferenceUtils.putInt("KeyBgId", bgImageIds[themeIndex]);

            // For a day theme, brightness is restored: the system brightness while KeySystemLight
            // is still true, otherwise the saved SettingLightValue, whose default is the current
            // system brightness. KeySystemLight becomes false once the user touches the brightness
            // bar in setupLightBar. Only day themes are stored in KeyThemeIndex, which is the
            // value toggleNightMode returns to.
            boolean systemBrightness = PreferenceUtils.getBoolean("KeySystemLight", true);
            if (themeIndex != 0) {
                PreferenceUtils.putInt("KeyThemeIndex", themeIndex);
                int lightValue = PreferenceUtils.getInt2("SettingLightValue", CommonUtils.getSystemBrightness());
                if (systemBrightness) {
                    CommonUtils.useSystemBrightness(activity);
                } else {
                    CommonUtils.setBrightness(activity, lightValue);
                }
                PreferenceUtils.putBoolean("SettingThemeNight", false);
            } else {
                PreferenceUtils.putBoolean("SettingThemeNight", true);
            }
            // applyDayNight(false) restyles the chrome from the SettingThemeNight value just
            // written. It skips resetting the theme buttons because the switch below sets all six.
            applyDayNight(false);
            ImageButton theme1Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme1);
            ImageButton theme2Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme2);
            ImageButton theme3Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme3);
            ImageButton theme4Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme4);
            ImageButton theme5Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme5);
            ImageButton theme6Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme6);
            // 白天模式
            if (!PreferenceUtils.getBoolean("SettingThemeNight", false)) {
                switch (themeIndex) {
                    case 0:
                    case 6:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6h);
                        break;
                    case 1:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1h);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 2:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2h);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 3:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3h);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 4:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4h);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 5:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5h);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                }
            } else {
                switch (themeIndex) {
                    case 0:
                    case 6:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6h);
                        break;
                    case 1:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1h);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 2:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2h);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 3:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3h);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 4:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4h);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 5:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5h);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                }
            }
            // Only theme 1 passes true as the first argument to setPageMargins. The call is
            // skipped when no controller has been set through init.
            boolean isTopMargin = themeIndex == 1;
            if (readerController != null) {
                readerController.setPageMargins(isTopMargin, fontColors[themeIndex], bgColors[themeIndex], bgImageIds[themeIndex], themeIndex);
            }
        }
    }

    /**
     * Repaints the five tab icons and labels for the given page under the current
     * SettingThemeNight flag. The selected tab gets its selected icon and a highlight color, which
     * in night mode is a different icon and a darker red; all other tabs get the default icon and
     * grey text. The menu page highlights none of them, and any other page value leaves the tabs
     * as they were.
     */
    private void applyTheme(int page) {
        boolean isNightMode;
        {
            isNightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        }
        // 白天模式
        if (!isNightMode) {
            if (page == menuPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));
            } else if (page == progressPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default_selected));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#FF3D3D"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));
            } else if (page == lightPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default_selected));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#FF3D3D"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));
            } else if (page == fontSizePage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default_selected));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#FF3D3D"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));
            } else if (page == bgPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default_selected));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#FF3D3D"));
            }
        } else {
            if (page == menuPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));

            } else if (page == progressPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_progress_selected));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#8e4242"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));
            } else if (page == lightPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_light_selected));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#8e4242"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));
            } else if (page == fontSizePage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_fontsize_selected));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#8e4242"));
                bgText.setTextColor(Color.parseColor("#4F4C4C"));
            } else if (page == bgPage) {
                menuImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                progressImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                lightImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                fontSizeImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                bgImage.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_bg_selected));

                shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                progressText.setTextColor(Color.parseColor("#4F4C4C"));
                lightText.setTextColor(Color.parseColor("#4F4C4C"));
                fontSizeText.setTextColor(Color.parseColor("#4F4C4C"));
                bgText.setTextColor(Color.parseColor("#8e4242"));
            }
        }
    }

    /**
     * Chooses the day or night chrome from the saved flag, not from the nightMode field.
     * reloadTheme true also resets all six theme buttons to their unselected images.
     */
    private void applyDayNight(boolean reloadTheme) {
        if (PreferenceUtils.getBoolean("SettingThemeNight", false)) {
            applyNightStyle(reloadTheme);
        } else {
            applyDayStyle(reloadTheme);
        }
    }

    /**
     * One-time setup called from bindViews, which runs on the first show. It may show the listen
     * explanation. Then, only when a book is set, it computes readProgress and restores spacing,
     * font size, page-flip mode, brightness and the day or night look from preferences.
     */
    private void setupMenu() {
        // 听书讲解
        if (!PreferenceUtils.getBoolean("ListenExplain", false)) {
            PreferenceUtils.putBoolean("ListenExplain", true);
            final RelativeLayout explainView = (RelativeLayout) findViewById(R.id.fy_explain_listen_view);
            explainView.setVisibility(View.VISIBLE);
            explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, BookMenuDialog.class);

                    explainView.setVisibility(View.GONE);
                }
            });

        }
        // 初始化进度
        if (bookInfo == null) {
            // Returning here skips everything below, so without a book the bars keep their layout
            // values and no day or night styling is applied; bindViews still seeds the jump bar
            // with readProgress at 0.
            return;
        }

        // 获取当前页和章节总大小
        this.chapterNum = bookInfo.getChapterNum();
        this.chapterOffset = bookInfo.getChapterOffset();
        float curPage = this.chapterNum;
        float totalSize = bookInfo.getChapterTotalSize();
        float percent = 0;
        // Progress is the chapter number over the total chapter size as a percent, so chapter 5 of
        // 20 gives 25. Chapter 1 or below gives 0, and a chapter past the total gives 100. A
        // chapter above 1 with a total of 0 also takes the second branch and gives 100.
        if (curPage <= 1) {
            percent = 0;
        } else if (curPage > totalSize) {
            percent = 100;
        } else if (curPage <= 0 || totalSize <= 0) {
            percent = 0;
        } else {
            percent = 100 * (curPage / totalSize);
        }
        readProgress = percent;
        // The saved spacing index is repainted without saving: setLineSpace with saveConfig false
        // skips both the controller check and the preference writes.
        lineSpaceIndex = PreferenceUtils.getInt2("KeyLineSpaceIndex", lineSpaceIndex);
        setLineSpace(lineSpaceIndex, false);
        setupFontSizeBar();
        // 设置夜间、白天模式
        {
            nightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        }

        final Button flipBtn1 = (Button) findViewById(R.id.fy_menu_bottom_view_btn_flip1);
        final Button flipBtn2 = (Button) findViewById(R.id.fy_menu_bottom_view_btn_flip2);
        // KEY_FLIPPAGEMODE false highlights the first flip button and true highlights the second,
        // matching what the flip handlers in onClick write.
        boolean isShift = PreferenceUtils.getBoolean("KEY_FLIPPAGEMODE", false);
        if (isShift) {
            flipBtn1.setTextColor(0xff666666);
            flipBtn1.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
            flipBtn2.setTextColor(0xfff34934);
            flipBtn2.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
        } else {
            flipBtn1.setTextColor(0xfff34934);
            flipBtn1.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
            flipBtn2.setTextColor(0xff666666);
            flipBtn2.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
        }
        // Brightness is seeded after nightMode is read, because setupLightBar picks the day or
        // night saved value from it. applyDayNight(true) comes last, so the seek-bar drawables and
        // theme buttons are styled after the bars are configured.
        setupLightBar();
        applyDayNight(true);
    }

    /**
     * Paints the dialog chrome in day colors, with white panels, day seek-bar drawables and day
     * icons, after re-running applyTheme for the current tab. The night toggle ends up showing
     * btn_night, because the later of its two assignments wins.
     */
    private void applyDayStyle(boolean reloadTheme) {
        applyTheme(currentPage);
        nightImage.setImageResource(R.mipmap.btn_day);
        int bgColor = Color.parseColor("#ffffff");
        topViewLayout.setBackgroundColor(bgColor);
        chapterLayout.setBackgroundColor(bgColor);
        chapterBackLayout.setBackgroundColor(Color.parseColor("#F2F5F7"));
        subMenuLayout.setBackgroundColor(bgColor);
        progressPanel.setBackgroundColor(bgColor);
        lightPanel.setBackgroundColor(bgColor);
        fontSizePanel.setBackgroundColor(bgColor);
        bgPanel.setBackgroundColor(bgColor);
        jumpSeekBar.setProgressDrawable(this.getContext().getResources().getDrawable(R.drawable.fy_seekbar_drawable));
        jumpSeekBar.setThumb(this.getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));
        lightSeekBar.setProgressDrawable(this.getContext().getResources().getDrawable(R.drawable.fy_seekbar_drawable));
        lightSeekBar.setThumb(this.getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));
        fontSizeSeekBar.setProgressDrawable(this.getContext().getResources().getDrawable(R.drawable.fy_seekbar_drawable));
        fontSizeSeekBar.setThumb(this.getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));
        rollbackButton.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_menu_percent));
        shangButton.setBackgroundResource(R.mipmap.btn_title_playtour_focused_xxhdpi);

        if (reloadTheme) {
            theme1Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme1));
            theme2Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme2));
            theme3Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme3));
            theme4Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme4));
            theme5Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme5));
            theme6Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme6));
        }
        backButton.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_title_back));
        chapterNameView.setTextColor(Color.parseColor("#ffbcbec5"));
        jumpPercentView.setTextColor(Color.parseColor("#ffbcbec5"));
        splitHeadLayout.setBackgroundColor(Color.parseColor("#FFDFDFDF"));
        splitBottomLayout.setBackgroundColor(Color.parseColor("#FFDFDFDF"));
        nightImage.setImageResource(R.mipmap.btn_night);
    }

    /**
     * Night counterpart of applyDayStyle, using dark backgrounds and night seek-bar drawables. The
     * back button keeps the day image, and the night toggle ends up showing btn_day.
     */
    private void applyNightStyle(boolean reloadTheme) {
        applyTheme(currentPage);
        nightImage.setImageResource(R.mipmap.btn_night);
        int bgColor = Color.parseColor("#222222");
        topViewLayout.setBackgroundColor(bgColor);
        chapterLayout.setBackgroundColor(bgColor);
        chapterBackLayout.setBackgroundColor(Color.parseColor("#2F2F2F"));
        subMenuLayout.setBackgroundColor(bgColor);
        progressPanel.setBackgroundColor(bgColor);
        lightPanel.setBackgroundColor(bgColor);
        fontSizePanel.setBackgroundColor(bgColor);
        bgPanel.setBackgroundColor(bgColor);
        jumpSeekBar.setProgressDrawable(this.getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_drawable));
        jumpSeekBar.setThumb(this.getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));
        lightSeekBar.setProgressDrawable(this.getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_drawable));
        lightSeekBar.setThumb(this.getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));
        fontSizeSeekBar.setProgressDrawable(this.getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_drawable));
        fontSizeSeekBar.setThumb(this.getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));
        rollbackButton.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_menu_percent));
        shangButton.setBackgroundResource(R.mipmap.btn_title_playtour_default_xxhdpi);

        if (reloadTheme) {
            theme1Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme1));
            theme2Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme2));
            theme3Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme3));
            theme4Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme4));
            theme5Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme5));
            theme6Button.setBackground(this.getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme6));
        }
        backButton.setImageDrawable(this.getContext().getResources().getDrawable(R.mipmap.fy_read_day_title_back));
        chapterNameView.setTextColor(Color.parseColor("#4f4c4c"));
        jumpPercentView.setTextColor(Color.parseColor("#4f4c4c"));
        splitHeadLayout.setBackgroundColor(Color.parseColor("#111111"));
        splitBottomLayout.setBackgroundColor(Color.parseColor("#111111"));
        nightImage.setImageResource(R.mipmap.btn_day);
    }

    /**
     * Looks up every view from the content set in onCreate, registers this dialog as their click
     * listener, and then seeds the controls. The fields must be bound before setupMenu, because
     * its applyDayNight call styles them. setupMenu must run before setupJumpBar, which reads the
     * readProgress that setupMenu computes.
     */
    protected void bindViews() {
        menuTabLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_menu);
        progressTabLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_progress);
        lightTabLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_light);
        fontSizeTabLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_fontsize);
        bgTabLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_bg);

        progressPanel = (LinearLayout) findViewById(R.id.ll_set_progress);
        lightPanel = (LinearLayout) findViewById(R.id.ll_set_light);
        fontSizePanel = (LinearLayout) findViewById(R.id.ll_set_size);
        bgPanel = (LinearLayout) findViewById(R.id.ll_set_bg);

        jumpPanel = (LinearLayout) findViewById(R.id.ll_jump);

        topViewLayout = (LinearLayout) findViewById(R.id.ly_menu_top_view);
        settingLayout = (LinearLayout) findViewById(R.id.fy_menu_setting_view);
        backButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_back);

        chapterLayout = (RelativeLayout) findViewById(R.id.rl_chapter);
        chapterBackLayout = (RelativeLayout) findViewById(R.id.rl_chapter_back);
        chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
        jumpPercentView = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);

        subMenuLayout = (LinearLayout) findViewById(R.id.ll_sub_menu);
        lightSeekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_light);
        preChapterButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_pre_chapter);
        jumpSeekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        nextChapterButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_next_chapter);
        fontSizeSeekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_size);
        theme1Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme1);
        theme2Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme2);
        theme3Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme3);
        theme4Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme4);
        theme5Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme5);
        theme6Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme6);

        menuImage = (ImageView) findViewById(R.id.iv_menu);
        progressImage = (ImageView) findViewById(R.id.iv_progress);
        lightImage = (ImageView) findViewById(R.id.iv_light);
        fontSizeImage = (ImageView) findViewById(R.id.iv_fontsize);
        bgImage = (ImageView) findViewById(R.id.iv_bg);

        shelfText = (TextView) findViewById(R.id.tv_shelf);
        progressText = (TextView) findViewById(R.id.tv_progress);
        lightText = (TextView) findViewById(R.id.tv_light);
        fontSizeText = (TextView) findViewById(R.id.tv_fontsize);
        bgText = (TextView) findViewById(R.id.tv_bg);

        nightImage = (ImageView) findViewById(R.id.iv_night);
        splitHeadLayout = (LinearLayout) findViewById(R.id.ll_split_head);
        splitBottomLayout = (LinearLayout) findViewById(R.id.ll_split_bottom);
        rollbackButton = (ImageButton) findViewById(R.id.fy_menu_jump_percent_ib_rollback);
        preSizeButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_pre_size);
        nextSizeButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_next_size);
        preSizeLayout = (RelativeLayout) findViewById(R.id.rl_pre_size);
        voteButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_vote);
        shangButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_shang);

        // A tap that reaches the root view hides the menu through onClick.
        findViewById(R.id.fy_menu_root_view).setOnClickListener(this);

        findViewById(R.id.iv_night).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_btn_flip1).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_btn_flip2).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_large).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_mid).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_small).setOnClickListener(this);

        findViewById(R.id.fy_menu_bottom_view_ib_theme1).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme2).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme3).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme4).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme5).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme6).setOnClickListener(this);
        preSizeLayout.setOnClickListener(this);

        rollbackButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuTabLayout.setOnClickListener(this);
        progressTabLayout.setOnClickListener(this);
        lightTabLayout.setOnClickListener(this);
        fontSizeTabLayout.setOnClickListener(this);
        bgTabLayout.setOnClickListener(this);

        jumpPanel.setOnClickListener(this);
        preChapterButton.setOnClickListener(this);
        nextChapterButton.setOnClickListener(this);
        preSizeButton.setOnClickListener(this);
        nextSizeButton.setOnClickListener(this);

        bookMoreMenuLayout = (ViewGroup) findViewById(R.id.fy_book_more_second_menu_layout);
        bookMarkIcon = (ImageView) findViewById(R.id.icon_book_mark);
        downloadTicketButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_download_ticket);
        downloadTicketButton.setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_listen).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_shang).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_vote).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_second_menu).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_comment).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_share).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_book_mark).setOnClickListener(this);
        setupMenu();
        setupJumpBar(readProgress);
        // Applies the ticket state given to showForBook. This needs the activity from init when no
        // book is set or when the image changes.
        updateTicketButton(hasTicket);
    }

    /**
     * Positions the brightness bar from the saved value for the current mode, with night
     * defaulting to 20 and day to the system brightness. It changes the window brightness live
     * while the bar is dragged.
     */
    private void setupLightBar() {
        final SeekBar lightBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_light);

        int lightValue = PreferenceUtils.getInt2("SettingLightValue", CommonUtils.getSystemBrightness());
        int nightLightValue = PreferenceUtils.getInt2("SettingNightLightValue", 20);
        // 设置当前进度
        if (nightMode) {
            lightBar.setProgress(nightLightValue);
        } else {
            lightBar.setProgress(lightValue);
        }
        // 设置进度监听
        lightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progressValue = lightBar.getProgress();
                CommonUtils.changeBrightness(activity, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar turns off KeySystemLight, so day themes applied later in
                // loadTheme restore the saved manual value instead of the system brightness.
                PreferenceUtils.putBoolean("KeySystemLight", false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressValue = lightBar.getProgress();
                // The key follows the nightMode field, which only setupMenu assigns, so the value
                // is saved under the mode that was current when the menu was set up.
                String lightKeyName = nightMode
                        ? "SettingNightLightValue" : "SettingLightValue";
                PreferenceUtils.putInt(lightKeyName, progressValue);
            }
        });
    }

    /**
     * Steps the font size down one entry after the controller accepts it. The target is clamped at
     * 0, so at the smallest size the same entry is checked and saved again. Example: index 3 (22)
     * targets index 2, saves size 20 and index 2, moves the bar to 20, then decrements
     * fontSizeIndex. A rejection changes nothing.
     */
    private void decreaseFontSize() {
        int lastFontSizeIndex = fontSizeIndex - 1;
        if (lastFontSizeIndex < 0) {
            lastFontSizeIndex = 0;
        }
        boolean touch = readerController.isTouchInCenter(fontSizes[lastFontSizeIndex], lineSpaces[lineSpaceIndex], lineSpaceIndex);
        if (touch) {
            PreferenceUtils.putInt("KeyFontSize2", fontSizes[lastFontSizeIndex]);
            PreferenceUtils.putInt("KeyFontSizeIndex", lastFontSizeIndex);
            int progress = progressOfSizeIndex(lastFontSizeIndex);
            fontSizeSeekBar.setProgress(progress);
            if (fontSizeIndex != 0) {
                fontSizeIndex--;
            }
        }
    }

    /**
     * Mirror of decreaseFontSize in the upward direction. Index 9 (34) targets 10, saves 36, moves
     * the bar to 100 and increments. At index 10 the target stays 10 and the index is not
     * incremented.
     */
    private void increaseFontSize() {
        int lastFontSizeIndex = fontSizeIndex + 1;
        if (lastFontSizeIndex > fontSizes.length - 1) {
            lastFontSizeIndex = fontSizes.length - 1;
        }
        boolean touch = readerController.isTouchInCenter(fontSizes[lastFontSizeIndex],
                lineSpaces[lineSpaceIndex], lineSpaceIndex);
        if (touch) {
            PreferenceUtils.putInt("KeyFontSize2", fontSizes[lastFontSizeIndex]);
            PreferenceUtils.putInt("KeyFontSizeIndex", lastFontSizeIndex);
            int progress = progressOfSizeIndex(lastFontSizeIndex);
            fontSizeSeekBar.setProgress(progress);
            if (fontSizeIndex != fontSizes.length - 1) {
                fontSizeIndex++;
            }
        }
    }

    /**
     * Restores the jump bar and label to readProgress, then passes the chapter number and offset
     * captured in setupMenu to the controller's setPageTheme call. updateProgress does not change
     * readProgress, so the rollback target stays the value from setup.
     */
    private void rollbackJump() {
        final SeekBar jumpBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        final TextView percentView = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);
        int jumpProgress = (int) (readProgress * 100);
        jumpBar.setProgress(jumpProgress);
        percentView.setText(new DecimalFormat("0.00").format(readProgress) + "%");
        readerController.setPageTheme(this.chapterNum, this.chapterOffset);
    }

    /**
     * Switches between night and the last day theme. From night it reloads KeyThemeIndex, whose
     * default is 2 because defaultLineSpaceIndex is passed as the fallback. From day it loads
     * theme 0, which loadTheme treats as night.
     */
    private void toggleNightMode() {
        boolean isNightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        if (isNightMode) {
            loadTheme(PreferenceUtils.getInt2("KeyThemeIndex", defaultLineSpaceIndex), true);
        } else {
            loadTheme(0, true);
        }
    }

    /**
     * Runs on the first show. The layout must be set before bindViews, whose findViewById calls
     * depend on it. The window is filled with Gravity.FILL and given a transparent background, so
     * it adds no background of its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fy_book_menu_view_layout);
        super.setupWindow(savedInstanceState, Gravity.FILL);
        if (getWindow() != null) {
            Drawable bgDrawable = new ColorDrawable(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(bgDrawable);
        }
        bindViews();
    }

    /**
     * Moves the jump bar and label to a new percent on the same times-100 scale as setupJumpBar
     * and reloads the chapter name. Unlike setupJumpBar, it neither stores readProgress nor
     * replaces the listener, and it needs the views bound in onCreate.
     */
    public void updateProgress(float progress) {
        SystemLineUtils.defaultCode();
        final SeekBar jumpBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        final TextView percentView = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);
        final TextView chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
        int jumpProgress = (int) (progress * 100);
        jumpBar.setProgress(jumpProgress);
        percentView.setText(new DecimalFormat("0.00").format(progress) + "%");
        if (bookInfo != null) {
            loadChapterName(chapterNameView);
        }
    }

    /**
     * Must be called before the first show: stores the activity and controller and applies the
     * ImmersionBar setup under the tag BookMenuDialogNew. Its dismiss listener replaces any set
     * earlier. On dismiss it destroys that ImmersionBar entry only while the activity is alive,
     * then forwards to the caller's listener if one was given.
     */
    public void init(AppCompatActivity activity, final BookViewControl readerController,
                     final DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.readerController = readerController;
        ImmersionBar.with(this.activity, this, "BookMenuDialogNew")
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .keyboardMode(32)
                .init();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (BookMenuDialog.this.activity != null &&
                        !BookMenuDialog.this.activity.isDestroyed()) {
                    ImmersionBar.with(BookMenuDialog.this.activity, BookMenuDialog.this, "BookMenuDialogNew").destroy();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * Ignored while the dialog is showing, so bookInfo and hasTicket change only between showings.
     * bookInfo must be assigned before show, because onCreate seeds the controls from it on the
     * first show, and later shows do not repeat that setup. With isFirst, toggleMenu shows the
     * dialog with the settings area hidden; otherwise the area is made visible first.
     */
    public void showForBook(BookInfo bookInfo, boolean isFirst,
                            boolean isPlay, boolean isNext) {
        if (isShowing()) {
            return;
        }
        this.bookInfo = bookInfo;
        this.hasTicket = isNext;
        if (isFirst) {
            toggleMenu(isPlay, true);
        } else {
            if (settingLayout != null) {
                settingLayout.setVisibility(View.VISIBLE);
            }
            show();
        }
    }

    /**
     * Chooses the ticket button image from the book type. With no book or an empty type it shows
     * the download-ticket image. Types "1", "2" and "3" always show the no-ticket image, and "4"
     * does so only when hasTicket is true, because && binds tighter than ||. Any other type leaves
     * the image as it was.
     */
    public void updateTicketButton(boolean hasTicket) {
        this.hasTicket = hasTicket;
        if (bookInfo == null) {
            downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.fy_selector_btn_download_ticket));
            return;
        }
        String freeType = bookInfo.getBookType();
        SystemLineUtils.parseCode("freeType:" + freeType);
        if (TextSpanUtils.isEmptyText(freeType)) {
            downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.fy_selector_btn_download_ticket));
        } else if (freeType.equals("1") || freeType.equals("2") || freeType.equals("3") || freeType.equals("4") && hasTicket) {
            downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.fy_selector_btn_download_no_ticket));
        }
    }

    /**
     * Hides the settings area, then dismisses if showing. showForBook makes the area visible again
     * unless isFirst is set.
     */
    public void hideMenu() {
        if (settingLayout != null) {
            settingLayout.setVisibility(View.INVISIBLE);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * The add image is shown when addBookmark is true; onClick passes the controller's
     * isBookMarked result.
     */
    public void setBookmarkIcon(boolean addBookmark) {
        if (addBookmark) {
            bookMarkIcon.setImageResource(R.drawable.fy_selector_btn_add_bookmark);
        } else {
            bookMarkIcon.setImageResource(R.drawable.fy_selector_btn_minus_bookmark);
        }
    }

    /**
     * onClick disables the vote button when a vote starts, and this re-enables it. The null check
     * skips the call when the views are not yet bound.
     */
    public void enableVote() {
        if (voteButton != null) {
            voteButton.setEnabled(true);
        }
    }

    /**
     * Dispatches on view id, after making the CrashTrail call for every click. Several top-bar
     * actions run only while the top bar is visible. Some of them dismiss the dialog afterwards
     * whether or not the action ran.
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, BookMenuDialog.class);

        int id = v.getId();
        if (id == R.id.fy_menu_root_view) {
            hideMenu();
        } else if (id == R.id.fy_menu_top_view_btn_back) {
            if (topViewLayout.getVisibility() == View.VISIBLE) {
                readerController.reloadPage();
            }
        } else if (id == R.id.fy_menu_top_view_btn_listen) {
            // CommonUtils.isClickAllowed gates this action. When it allows the click and the top
            // bar is visible, toggleMenu closes the menu and refreshes the page with saveChapter
            // false.
            boolean showListenBook = CommonUtils.isClickAllowed();
            if (showListenBook && topViewLayout.getVisibility() == View.VISIBLE) {
                boolean saveChapter = false;
                boolean listenMode = false;
                toggleMenu(saveChapter, listenMode);
            }
        } else if (id == R.id.fy_menu_top_view_btn_shang) {
            if (topViewLayout.getVisibility() == View.VISIBLE) {
                readerController.initListenView();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_share) {
            if (topViewLayout.getVisibility() == View.VISIBLE) {
                readerController.showBookMark();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_comment) {
            if (topViewLayout.getVisibility() == View.VISIBLE) {
                readerController.checkCurrentPage();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_jump_percent_ib_rollback) {
            rollbackJump();
        } else if (id == R.id.fy_menu_bottom_view_ib_pre_chapter) {
            readerController.isListenPlaying();
        } else if (id == R.id.fy_menu_bottom_view_ib_next_chapter) {
            readerController.stopListening();
        } else if (id == R.id.fy_menu_bottom_view_btn_flip1) {
            // Each flip button saves its mode and repaints both buttons the same way setupMenu
            // paints them at start.
            PreferenceUtils.putBoolean("KEY_FLIPPAGEMODE", false);
            readerController.isListenPaused();
            final Button flipBtn = (Button) findViewById(R.id.fy_menu_bottom_view_btn_flip1);
            flipBtn.setTextColor(0xfff34934);
            flipBtn.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
            final Button btn2 = (Button) findViewById(R.id.fy_menu_bottom_view_btn_flip2);
            btn2.setTextColor(0xff666666);
            btn2.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
        } else if (id == R.id.fy_menu_bottom_view_btn_flip2) {
            PreferenceUtils.putBoolean("KEY_FLIPPAGEMODE", true);
            readerController.isListenPaused();
            final Button flipBtn = (Button) findViewById(R.id.fy_menu_bottom_view_btn_flip1);
            flipBtn.setTextColor(0xff666666);
            flipBtn.setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
            final Button btn2 = (Button) findViewById(R.id.fy_menu_bottom_view_btn_flip2);
            btn2.setTextColor(0xfff34934);
            btn2.setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
        } else if (id == R.id.fy_menu_bottom_view_ib_large) {
            // The large, middle and small buttons map to spacing indices 0, 1 and 2.
            setLineSpace(0, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_mid) {
            setLineSpace(1, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_small) {
            setLineSpace(2, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme1) {
            // Theme buttons 1 to 5 pass their own number. Button 6 passes 6, which loadTheme folds
            // into the night theme 0.
            loadTheme(1, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme2) {
            loadTheme(2, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme3) {
            loadTheme(3, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme4) {
            loadTheme(4, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme5) {
            loadTheme(5, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme6) {
            loadTheme(6, true);
        } else if (id == R.id.fy_menu_bottom_view_rl_menu) {
            // The menu tab closes the dialog through showPage; the other tabs swap the visible
            // panel.
            showPage(menuPage);
        } else if (id == R.id.fy_menu_bottom_view_rl_progress) {
            showPage(progressPage);
        } else if (id == R.id.fy_menu_bottom_view_rl_light) {
            showPage(lightPage);
        } else if (id == R.id.fy_menu_bottom_view_rl_fontsize) {
            showPage(fontSizePage);
        } else if (id == R.id.fy_menu_bottom_view_rl_bg) {
            showPage(bgPage);
        } else if (id == R.id.iv_night) {
            toggleNightMode();
        } else if (id == R.id.fy_menu_bottom_view_ib_pre_size || id == R.id.rl_pre_size) {
            decreaseFontSize();
        } else if (id == R.id.fy_menu_bottom_view_ib_next_size) {
            increaseFontSize();
        } else if (id == R.id.fy_menu_top_view_btn_book_mark) {
            boolean showListenBook = CommonUtils.isClickAllowed();
            if (showListenBook) {
                readerController.turnToNextPage();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_download_ticket) {
            if (topViewLayout.getVisibility() == View.VISIBLE) {
                readerController.turnToPreviousPage();
            }
        } else if (id == R.id.fy_menu_top_view_btn_vote) {
            // The vote action runs only after the login check passes and a controller is set. The
            // button then stays disabled until enableVote is called.
            if (FYBrowserHelper.checkRouterLogin(activity) && readerController != null) {
                voteButton.setEnabled(false);
                readerController.releaseViews();
            }
        } else if (id == R.id.fy_menu_top_view_btn_second_menu) {
            // The second menu toggles. When it opens, the bookmark icon is refreshed first, and
            // without a controller it does not open.
            if (bookMoreMenuLayout.getVisibility() == View.VISIBLE) {
                bookMoreMenuLayout.setVisibility(View.GONE);
            } else {
                if (readerController != null) {
                    boolean isAddBookMark = readerController.isBookMarked();
                    setBookmarkIcon(isAddBookMark);
                    bookMoreMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
