/*
 * Provides the text input bar for writing a story, with an add-image button and a send button that
 * both report to one EditStoryListener. The editable flag, set through setEditMode, gates both
 * buttons and also controls whether the text field can take focus.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.view.widget.FYTabEditText;

public class FYEditStoryBar extends FrameLayout {


    private FYTabEditText contentText;

    private View addImgView;

    private View addReleaseView;

    private EditStoryListener editListener;

    /**
     * Starts true, so both buttons work until setEditMode(false) is called.
     */
    private boolean editable = true;

    public FYEditStoryBar(@NonNull Context context) {
        super(context);
    }

    public FYEditStoryBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_edit_story_layout, this);

        // Views are looked up before clicks are bound, because bindClicks sets listeners on them.
        findViews();

        bindClicks();

    }

    private void bindClicks() {
        addImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYEditStoryBar.class);
                if (editListener != null && editable)
                    editListener.onAddImage();
            }
        });

        addReleaseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYEditStoryBar.class);
                // Sends the current text first and only then clears the field, so the listener
                // receives the text as typed.
                if (editListener != null && editable) {
                    editListener.onSendText(contentText.getText().toString());
                    contentText.setText(null);
                    contentText.endBatchEdit();
                }
            }
        });
    }

    private void findViews() {
        contentText = (FYTabEditText) findViewById(R.id.content_text);
        addImgView = findViewById(R.id.add_img);
        addReleaseView = findViewById(R.id.add_release);
    }

    /**
     * Turning editing off makes the field unfocusable by both key and touch; turning it on
     * restores both and also requests focus.
     */
    public void setEditMode(boolean isEdit) {
        this.editable = isEdit;
        contentText.setFocusable(isEdit);
        contentText.setFocusableInTouchMode(isEdit);
        if(isEdit)
            contentText.requestFocus();
    }

    public void setOnEditEven(EditStoryListener editListener) {
        this.editListener = editListener;
    }

    public interface EditStoryListener {
        void onAddImage();

        void onSendText(String content);
    }
}
