package com.talnoria.tapRead.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.talnoria.tapRead.R;

/**
 * The popup over a line of the story: enlarge (a picture only), delete, edit the text or change
 * the picture, insert a line before or after. A choice closes the popup.
 */
public class EditPopupWindow extends PopupWindow implements View.OnClickListener {
    private final View enlargeView;
    private final TextView selectView;
    private OnEditActionListener listener;

    public EditPopupWindow(Activity activity) {
        // Focusable, so the back key closes the popup.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_edit_story_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // The transparent background keeps the layout's look while letting a touch outside close
        // the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View content = getContentView();
        enlargeView = content.findViewById(R.id.edit_popup_enlarge);
        selectView = content.findViewById(R.id.edit_popup_select);
        enlargeView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        content.findViewById(R.id.edit_popup_delete).setOnClickListener(this);
        content.findViewById(R.id.edit_popup_before).setOnClickListener(this);
        content.findViewById(R.id.edit_popup_after).setOnClickListener(this);
    }

    /**
     * A picture line can be enlarged and its picture changed; a text line has its text edited.
     */
    public void setEditMode(boolean isImage) {
        // GONE takes the button out of the layout, so a text line's popup measures narrower.
        enlargeView.setVisibility(isImage ? View.VISIBLE : View.GONE);
        selectView.setText(isImage ? R.string.tap_change_picture : R.string.tap_edit);
    }

    public void setListener(OnEditActionListener listener) {
        this.listener = listener;
    }

    public int getContentWidth() {
        // UNSPECIFIED is 0, which is the same as a spec of size 0 with no limit. The content
        // measures to its natural size before it is shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }

    public int getContentHeight() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, EditPopupWindow.class);
        // Dismissed first, so every choice closes the popup, even with no listener.
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.edit_popup_enlarge) {
            // Enlarge reports through onFirstClick.
            listener.onFirstClick();
        } else if (id == R.id.edit_popup_delete) {
            listener.onDeleteClick();
        } else if (id == R.id.edit_popup_select) {
            listener.onSelectClick();
        } else {
            // Only before and after reach here: true for before, false for after.
            listener.onEditToggle(id == R.id.edit_popup_before);
        }
    }

    public interface OnEditActionListener {
        void onFirstClick();

        void onDeleteClick();

        void onSelectClick();

        /**
         * A new line goes before the line (true) or after it (false).
         */
        void onEditToggle(boolean before);
    }
}
