/*
 * Full-screen listen-to-book panel where the user picks one of four voices, sets a reading speed
 * with a seek bar, pauses or resumes, and stops reading; each choice goes to the BookViewControl
 * passed to open. open stores the player and calls show, which runs onCreate and initViews on
 * first show, so the listeners and the initial voice highlight exist before open sets up the seek
 * bar. Voice and speed are kept in preferences under "ListenVoiceValue" and "ListenSpeedValue" and
 * read back on each open. setPaused affects the starting play icon only if called before the first
 * show, because that icon is set only in initViews.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.control.BookViewControl;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class ListenDialog extends BaseDialog {


    /**
     * 初始化控件
     */
    private void initViews() {
        // These lookups need the layout set in onCreate, and every later handler uses these
        // fields.
        listenView = findViewById(R.id.fy_menu_listen_view);
        listParent = findViewById(R.id.list_parent);
        seekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_listen);
        voiceLayout = (LinearLayout) findViewById(R.id.fy_menu_listen_view_btn_voice_ll);
        //收起音色设置
        findViewById(R.id.fy_menu_listen_view_voice_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                voiceLayout.setVisibility(View.GONE);
            }
        });
        //切换到音色设置
        findViewById(R.id.fy_menu_listen_view_btn_voice_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });
        // The main voice button and voice3 both select voice 3, the same value as defaultValue.
        findViewById(R.id.fy_menu_listen_view_btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                selectVoice(3, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                selectVoice(0, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                selectVoice(1, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                selectVoice(2, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                selectVoice(3, true);
            }
        });
        // Restores the saved voice highlight with isChange false, so opening the panel neither
        // sends a voice to the player nor rewrites the preference; defaultValue 3 is the fallback
        // passed in.
        selectVoice(PreferenceUtils.getInt2("ListenVoiceValue", defaultValue), false);
        //播放或暂停
        playButton = (ImageButton) findViewById(R.id.fy_menu_listen_view_ib_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                // The icon follows the boolean from player.resetPageView: true shows the play
                // icon, false shows the pause icon.
                if (player.resetPageView()) {
                    playButton.setImageResource(R.mipmap.fy_icon_play);
                } else {
                    playButton.setImageResource(R.mipmap.fy_icon_pause);
                }
            }
        });
        //停止朗读
        findViewById(R.id.fy_menu_listen_view_ib_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ListenDialog.class);
                // The player's page cache is cleared before the panel closes.
                player.clearPageCache();
                dismiss();
            }
        });

        //暂停设置
        if (paused) {
            playButton.setImageResource(R.mipmap.fy_icon_play);
        } else {
            playButton.setImageResource(R.mipmap.fy_icon_pause);
        }

        //点击空白处，切换听书面板的显示
        listParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ListenDialog.class);
                if (listenView.getVisibility() == View.VISIBLE) {
                    listenView.setVisibility(View.INVISIBLE);
                } else {
                    listenView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 音色选择
     */
    private void selectVoice(int value, boolean isChange) {
        // All four buttons are first reset to the normal look, then only the one matching value is
        // marked, so values outside 0 to 3 leave none marked. With isChange true the voice is also
        // sent to the player as a string, e.g. 2 becomes "2", saved, and the icon switches to
        // pause.
        Button voiceButton0 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice0);
        Button voiceButton1 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice1);
        Button voiceButton2 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice2);
        Button voiceButton3 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice3);
        //设置默认的背景
        voiceButton0.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        voiceButton0.setTextColor(Color.WHITE);
        voiceButton1.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        voiceButton1.setTextColor(Color.WHITE);
        voiceButton2.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        voiceButton2.setTextColor(Color.WHITE);
        voiceButton3.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        voiceButton3.setTextColor(Color.WHITE);
        //设置选择的背景
        switch (value) {
            case 0:
                voiceButton0.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                voiceButton0.setTextColor(Color.parseColor("#f64848"));
                break;
            case 1:
                voiceButton1.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                voiceButton1.setTextColor(Color.parseColor("#f64848"));
                break;
            case 2:
                voiceButton2.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                voiceButton2.setTextColor(Color.parseColor("#f64848"));
                break;
            case 3:
                voiceButton3.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                voiceButton3.setTextColor(Color.parseColor("#f64848"));
                break;
            default:
                break;
        }
        // Only user taps pass true; the restore call in initViews skips this block.
        if (isChange) {
            player.playListen(value + "");
            PreferenceUtils.putInt("ListenVoiceValue", value);
            playButton.setImageResource(R.mipmap.fy_icon_pause);
        }
    }

    private SeekBar seekBar;//语音播放的语速
    /**
     * Fallback for both the saved voice and the saved speed.
     */
    private final int defaultValue = 3;//默认的音色与语速
    private View listenView;
    private boolean paused;
    private View listParent;
    private ImageButton playButton;
    private LinearLayout voiceLayout;

    /**
     * Set in open before show, so every click handler that calls it sees the player.
     */
    private BookViewControl player;

    /**
     * The window is set up at construction, before any content exists.
     */
    public ListenDialog(Context context) {
        super(context, R.style.dialog_bg_blank_fulL);
        CommonUtils.setupWindow(getWindow());
    }

    /**
     * seekBar is found in initViews during show, so the speed setup must come after show. The
     * saved speed appears as progress times ten, e.g. a stored 3 gives progress 30.
     */
    public void open(BookViewControl player) {
        //显示听书界面
        this.player = player;
        show();
        //初始化语速
        int value = PreferenceUtils.getInt2("ListenSpeedValue", defaultValue);
        seekBar.setProgress(value * 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // Speed is read only when the thumb is released; integer division turns progress
                // back into a step, e.g. 47 becomes 4, which is passed as "4", saved, and the icon
                // switches to pause.
                int value = seekBar.getProgress() / 10;
                ListenDialog.this.player.setLanguage(value + "");
                //保存语速
                PreferenceUtils.putInt("ListenSpeedValue", value);
                playButton.setImageResource(R.mipmap.fy_icon_pause);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    /**
     * The layout must be set before initDialog and initViews, since both look up views in it; a
     * touch outside the window dismisses the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_listen_dialog_layout);
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
        initViews();
    }
}
