/*
 * Full-screen dialog that shows the current book name and chapter over a background matching the
 * reader's saved color, and loads one native ad into it. showBookInfo drives it: it first shows
 * the dialog, which runs onCreate and inflates contentView, and only then looks up views and wires
 * listeners. A tap on the close button or anywhere on contentView dismisses it, and so does the
 * ad's close callback. A touch listener records which half of the screen was pressed, and callers
 * read it through getTapSide.
 */
package com.tortemex.fread.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.c.DialogCallback;
import com.tortemex.fread.R;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

public class AdPopupDialog extends BaseDialog implements View.OnTouchListener {

    private TextView bookNameText;
    private TextView chapterText;
    private FrameLayout rootLayout;
    /**
     * 1 when the last press was in the left half of the screen, 0 for the right half, and 0 before
     * any touch.
     */
    private int tapSide;
    private View contentView;
    private Activity activity;

    /**
     * Index-aligned with bgColors: when the stored color equals bgColors[i], the string at index i
     * is parsed and applied.
     */
    private final String[] bgColorNames = new String[]{
            "#0B0B0C",
            "#f7f7f7",
            "#f8e6c4",
            "#fbe1e1",
            "#d5e6c8",
            "#c4e9f2",
    };
    private final int[] bgColors = new int[]{
            0xFF0B0B0C,
            0xFFF7F7F7,
            0xFFf8e6c4,
            0xFFfbe1e1,
            0xFFd5e6c8,
            0xFFc4e9f2,
    };

    public AdPopupDialog(final Activity activity) {
        super(activity, R.style.dialog_blank);
        this.activity = activity;
    }

    public int getTapSide() {
        return tapSide;
    }

    public void showBookInfo(String bookName, String chapterName) {
        // Must come first, because contentView and the view lookups below depend on onCreate,
        // which the first show() triggers.
        display();
        rootLayout = findViewById(R.id.fl_root);
        bookNameText = findViewById(R.id.book_name);
        chapterText = findViewById(R.id.book_chapter);
        // The book name is wrapped in 《 》 brackets; when chapterName is empty, the chapter view
        // keeps its layout text.
        bookNameText.setText("《" + bookName + "》");
        if (!TextSpanUtils.isEmptyText(chapterName)) {
            chapterText.setText(chapterName);
        }

        findViewById(R.id.book_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AdPopupDialog.class);
                dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AdPopupDialog.class);
                dismiss();
            }
        });
        // onTouch sees each press before the click listener above, which still fires because
        // onTouch returns false.
        contentView.setOnTouchListener(this);
        // The default -1 is 0xFFFFFFFF as an int, which matches no entry, so an unset preference
        // keeps the layout's own background.
        int bgColor = PreferenceUtils.getInt2("KeyBgColor", -1);
        for (int i = 0; i < bgColors.length; i++) {
            if (bgColor == bgColors[i]) {
                SystemLineUtils.parseCode("bgColorIndex:" + i);
                // A match at index 2 leaves the layout background untouched; any other match
                // clears it and applies the parsed color.
                if (i != 2 && !TextSpanUtils.isEmptyText(String.valueOf(i))) {
                    rootLayout.setBackground(null);
                    rootLayout.setBackgroundColor(Color.parseColor(String.valueOf(bgColorNames[i])));
                }
            }
        }

        // The ad slot is one screen width wide and gets half that as its height argument, for
        // example 1080 and 540; the callback's close() dismisses this dialog when the ad is
        // closed.
        NativeAdManager.getInstance().loadNativeAd(activity, (ViewGroup) findViewById(R.id.book_ad),
                0, CommonUtils.getScreenWidth(), CommonUtils.getScreenWidth() / 2,
                "YOUR_GDT_APP_ID",
                "YOUR_GDT_POS_ID",
                false, new DialogCallback() {
                    @Override
                    public void close() {
                        dismiss();
                    }

                    @Override
                    public void show() {

                    }
                });
    }

    public void display() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated without a parent, so contentView is the dialog's whole content and receives
        // every tap.
        contentView = LayoutInflater.from(activity).inflate(R.layout.fy_pop_ad_layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        super.setupWindow(savedInstanceState, Gravity.FILL);
        ImmersionBar.with((Activity) activity, this, "FYAdPop").fullScreen(true).init();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Example on a screen 1080 px wide: x up to 540 gives 1, and x = 600 gives 0.
            if (event.getX() <= CommonUtils.getScreenWidth() / 2) {
                tapSide = 1;
            } else {
                tapSide = 0;
            }
            SystemLineUtils.parseCode("direct:" + tapSide);
        }
        // Returning false leaves the event unconsumed, so the click listener still dismisses the
        // dialog.
        return false;
    }
}
