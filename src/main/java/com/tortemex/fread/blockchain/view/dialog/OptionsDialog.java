/*
 * Bottom-anchored, full-width menu dialog built entirely in code. setOptions fills a vertical
 * LinearLayout with one clickable TextView followed by one divider for each string. A tap reports
 * the option's position to the OptionListener and then dismisses. That position comes from the
 * child index, so it depends on every option being followed by exactly one divider.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.blockChain.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsDialog extends BaseDialog {
    private LinearLayout container;
    /**
     * Optional listener, read at click time, so it may be set before or after setOptions.
     */
    private OptionListener listener;
    private List<View> views = new ArrayList<>();

    public interface OptionListener {
        void onOptionSelected(int i);
    }

    /**
     * The screen width from the display metrics is used twice: for the window attributes and for
     * the content view's layout params. This makes the menu span the display at the bottom.
     */
    private void setupWindow() {
        setCanceledOnTouchOutside(true);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displaymetrics);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = displaymetrics.widthPixels;
        getWindow().setAttributes(params);
        setContentView(container,
                new FrameLayout.LayoutParams(displaymetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public OptionsDialog(Context context) {
        super(context);
        // The container must exist before setupWindow, because setupWindow installs it as the
        // content view.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(getContext().getResources().getColor(R.color.block_theme_start));
        setupWindow();
    }

    private void addOption(String text) {
        // getDimension returns pixels, used as equal top and bottom padding for each row.
        int margin = (int) getContext().getResources().getDimension(R.dimen.l_r_margin);
        TextView option = new TextView(getContext());
        option.setGravity(Gravity.CENTER);
        option.setText(text);
        option.setPadding(0, margin, 0, margin);
        option.setTextColor(getContext().getResources().getColor(R.color.white));
        option.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        option.setBackground(getContext().getResources().getDrawable(
                R.drawable.fy_btn_menu_click_drawable));
        container.addView(option);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,OptionsDialog.class);
                // Example: with options A, B, C the children are A, divider, B, divider, C,
                // divider, so B sits at index 2 and is reported as 1.
                if (listener != null) {
                    // every option is followed by a divider, so halve the child index
                    listener.onOptionSelected(container.indexOfChild(option) / 2);
                }
                // Dismisses even when no listener is set, so a tap always closes the menu.
                dismiss();
            }
        });
    }

    private void addDivider() {
        View divider = new View(getContext(), null, R.style.fy_exceptiongal_line_style);
        divider.setBackgroundColor(
                getContext().getResources().getColor(R.color.block_theme_wsemitransparent_white));
        // Width -1 is MATCH_PARENT, and the height is 1 dp converted to pixels.
        divider.setLayoutParams(new ViewGroup.LayoutParams(-1, CommonUtils.dpToPx(1.0f)));
        container.addView(divider);
    }

    /**
     * Each call appends rows after existing ones without clearing; the index math still holds
     * because every option brings its own divider. An empty list adds nothing.
     */
    public void setOptions(List<String> options) {
        for (String text : options) {
            addOption(text);
            addDivider();
        }
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }
}
