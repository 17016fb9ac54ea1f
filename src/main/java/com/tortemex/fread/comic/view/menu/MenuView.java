/*
 * Controls the reader's overlay menu: a top bar with a back button and title, a bottom bar of four
 * buttons, and a brightness panel. The constructor inflates the menu from a ViewStub in the
 * activity, so the activity's layout must already be set, and it works once per layout because an
 * inflated stub leaves the hierarchy. One click handler serves every button; most actions go to
 * MenuListener, while the flip button also rewrites the pref_reader_page_turn preference and the
 * light button opens a slider that sets screen brightness directly.
 */
package com.tortemex.fread.comic.view.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.framework.utils.PreferenceUtils;

@Instrumented
public class MenuView implements View.OnClickListener {

	private Activity activity;
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	private LinearLayout lightPanel;
	private TextView titleView;
	private ImageButton prevButton;
	private ImageButton catalogButton;
	private ImageButton lightButton;
	private ImageButton flipButton;
	protected View menuView;


	private MenuListener listener;

	public MenuView(Activity activity, MenuListener listener) {
		this.activity = activity;
		this.listener = listener;
		menuView = ((ViewStub) activity.findViewById(R.id.fy_menu_view)).inflate();
		initViews();
	}

	private void initViews() {
		// Taps on the menu root hide the menu; menuView is given the same handler.
		menuView.findViewById(R.id.fy_menu_root_view).setOnClickListener(this);

		menuView.setOnClickListener(this);
		topBar = (RelativeLayout) menuView.findViewById(R.id.creader_topbar_rl);
		menuView.findViewById(R.id.creader_back_iv).setOnClickListener(this);
		titleView = (TextView) menuView.findViewById(R.id.creader_title_tv);

		bottomBar = (RelativeLayout) menuView.findViewById(R.id.creader_bottom_rl);

		prevButton = (ImageButton)menuView.findViewById(R.id.creader_bottom_iv1);
		prevButton.setOnClickListener(this);

		lightButton = (ImageButton)menuView.findViewById(R.id.creader_bottom_iv2);
		lightButton.setOnClickListener(this);

		catalogButton = (ImageButton)menuView.findViewById(R.id.creader_bottom_iv3);
		catalogButton.setOnClickListener(this);

		flipButton = (ImageButton)menuView.findViewById(R.id.creader_bottom_iv4);
		flipButton.setOnClickListener(this);

		lightPanel = (LinearLayout)menuView.findViewById(R.id.comic_menu_view_layout_light_ll);

		// The flip icon follows the stored mode, with the same mapping togglePageTurn uses.
		if(PreferenceUtils.getInt2("pref_reader_page_turn", 0) == 0) {
			flipButton.setImageResource(R.drawable.fy_selector_menu_btn_flip_bg);
		} else {
			flipButton.setImageResource(R.drawable.fy_selector_menu_btn_flip_vertical_bg);

		}

	}

	/**
	 * Flips the stored mode between 0 and 1 (any non-zero value becomes 0) and swaps the icon. The
	 * preference is written before the listener is called, so a listener that reads it sees the
	 * new mode.
	 */
	private void togglePageTurn() {
		int mode = PreferenceUtils.getInt2("pref_reader_page_turn", 0);

		if(mode == 0) {
			mode = 1;
			flipButton.setImageResource(R.drawable.fy_selector_menu_btn_flip_vertical_bg);
		} else {
			mode = 0;
			flipButton.setImageResource(R.drawable.fy_selector_menu_btn_flip_bg);
		}

		PreferenceUtils.putInt("pref_reader_page_turn", mode);
		listener.onFlipClick();
	}

    /**
     * Prepares the brightness slider each time the panel opens, starting from the saved value, or
     * from the current screen brightness if none is saved. Each move applies the brightness to the
     * activity at once, but the value is saved only when the finger lifts.
     */
    private void initLightSlider() {

		final SeekBar seekBar = (SeekBar)menuView.findViewById(R.id.fy_menu_bottom_view_sb_light);

		int value = PreferenceUtils.getInt2("SettingLightValue", CommonUtils.getScreenBrightness());
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				PreferenceUtils.putInt("SettingLightValue", seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int value, boolean arg2) {
				int per = seekBar.getProgress();
				CommonUtils.setScreenBrightness(activity, per);
			}
		});
	}

	/**
	 * isShown also checks the ancestors, so the bars count as hidden while menuView is invisible.
	 */
	public void toggle() {
		if(topBar.isShown()) {
			hide();
		} else {
			show();
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 隐藏阅读页上方和下方的菜单
	 *
	 */
	public void hide() {

		// Nothing to do if already hidden; otherwise the top bar slides up and the bottom bar
		// slides down by their own heights over 300 ms, then the whole menu and the light panel
		// are hidden.
		if(!topBar.isShown()) return;
		TranslateAnimation topAnimation =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f	,Animation.RELATIVE_TO_SELF, 0f
				,Animation.RELATIVE_TO_SELF, -1f);
		topAnimation.setDuration(300);

		TranslateAnimation bottomAnimation =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f	,Animation.RELATIVE_TO_SELF, 0f
				,Animation.RELATIVE_TO_SELF, 1f);

		bottomAnimation.setDuration(300);
		bottomBar.startAnimation(bottomAnimation);
		bottomBar.setVisibility(View.INVISIBLE);
		topBar.startAnimation(topAnimation);
		topBar.setVisibility(View.INVISIBLE);
		menuView.setVisibility(View.INVISIBLE);
		lightPanel.setVisibility(View.GONE);

	}

	/**
	 * Makes the menu visible first, then slides the bars back in over 300 ms. topAnimation starts
	 * one own height below its view and bottomAnimation one height above, so each is applied to
	 * the other bar.
	 */
	public void show() {
		menuView.setVisibility(View.VISIBLE);
		TranslateAnimation topAnimation =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f	,Animation.RELATIVE_TO_SELF, 1f
				,Animation.RELATIVE_TO_SELF, 0f);
		topAnimation.setDuration(300);

		TranslateAnimation bottomAnimation =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f	,Animation.RELATIVE_TO_SELF, -1f
				,Animation.RELATIVE_TO_SELF, 0f);
		bottomAnimation.setDuration(300);
		bottomBar.startAnimation(topAnimation);
		bottomBar.setVisibility(View.VISIBLE);

		topBar.startAnimation(bottomAnimation);
		topBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, MenuView.class);
		int vid = v.getId();

		if(vid == R.id.fy_menu_root_view) {
			hide();
		}else if(vid == R.id.creader_back_iv) {
			listener.onBackClick();
		}else if(vid == R.id.creader_bottom_iv1) {
			listener.onPrevClick();
		}else if(vid == R.id.creader_bottom_iv2) {
			// The light button toggles the panel, rebuilding the slider and recording an analytics
			// event only when the panel opens.
			if(lightPanel.getVisibility() == View.GONE) {
				initLightSlider();
				lightPanel.setVisibility(View.VISIBLE);
				FYAnalyticsHelper.recordEvent(activity, "IF_COMIC_LIGHT_BTN_CLICK");
			} else {
				lightPanel.setVisibility(View.GONE);
			}
		}else if(vid == R.id.creader_bottom_iv3) {
			listener.onCatalogClick();
		}else if(vid == R.id.creader_bottom_iv4) {
			togglePageTurn();
		}

	}
}
