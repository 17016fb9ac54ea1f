/*
 * Provides a dialog for writing or editing a line of dialogue and choosing which actor speaks it.
 * Actors come from the shared ChapterEditor and appear in a horizontal list, with the bean's
 * current actor checked. In edit mode the title and text are prefilled, and the actor list and
 * image button are hidden, so only the text can change. The two action buttons report the choice
 * to an OnStoryEditListener and close the dialog only when a listener is set.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.adapter.ActorAdapter;
import com.talnoria.tapRead.view.adapter.BaseRecyclerAdapter;
import com.talnoria.tapRead.view.helper.ChapterEditor;
import com.talnoria.tapRead.view.widget.AvatarSpaceDecoration;
import com.talnoria.tapRead.view.widget.FYAvatarView;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.List;

public class EditStoryDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private EditText editText;
    private View imageButton, createButton;
    private TextView titleText;
    private ActorAdapter actorAdapter;
    /**
     * Starts as the bean's actor and is replaced whenever an item in the actor list is tapped;
     * both callbacks pass it on.
     */
    private FYActorBean selectedActor;
    private boolean isEditMode;

    public EditStoryDialog(@NonNull Context context, boolean edit, FYInditeBean bean) {
        super(context);
        this.isEditMode = edit;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_edit_story_layout);
        // This is read before initViews, because initViews uses it to work out which actor to
        // pre-check.
        selectedActor = bean.getActorBean();
        initViews();
        if (edit) {
            titleText.setText(FrameworkApp.application.getString(R.string.fy_edit_talk));
            editText.setText(bean.getStoryBean().getText());
            // Puts the cursor after the last character of the prefilled text, so typing continues
            // at the end.
            editText.setSelection(editText.getText().toString().length());
        }
    }

    private void initViews() {
        titleText = findViewById(R.id.edit_story_edit_title);
        editText = findViewById(R.id.edit_story_edit);
        imageButton = findViewById(R.id.edit_story_img);
        createButton = findViewById(R.id.edit_story_create);
        actorAdapter = new ActorAdapter(getContext());
        recyclerView = findViewById(R.id.actor_recycleview);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new AvatarSpaceDecoration((int) getContext().getResources().getDimension(R.dimen.story_avatar_content_padding)));
        recyclerView.setAdapter(actorAdapter);
        List<FYActorBean> actors = ChapterEditor.getInstance().getActors();
        // The checked index is found by position in the shared actor list, so an actor that is not
        // in that list gives indexOf's -1.
        actorAdapter.checkManager.setChecked(actors.indexOf(selectedActor));
        actorAdapter.addItems(actors);
        // Editing an existing line only changes its text, so actor choice and image insertion are
        // removed from the layout.
        if (isEditMode) {
            imageButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        bindListeners();
    }

    private void bindListeners() {
        actorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Records the tapped actor, then triggers that item's own check-change handler so
                // the highlight follows the selection.
                selectedActor = actorAdapter.getItem(position);
                FYAvatarView view = actorAdapter.checkManager.getAvatarView(position);
                view.getOnCheckChanger().onCheckChanged(view);
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EditStoryDialog.class);
                // Nothing happens without a listener, and the dialog also stays open in that case.
                if (listener != null) {
                    listener.onActorConfirm(selectedActor);
                    dismiss();
                }
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EditStoryDialog.class);
                if (listener != null) {
                    listener.onStorySend(editText.getText().toString(), selectedActor);
                    // The field is cleared before dismiss, so the sent text does not stay in the
                    // field after the dialog closes.
                    editText.setText(null);
                    dismiss();
                }
            }
        });
    }

    private OnStoryEditListener listener;

    public void setListener(OnStoryEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        ViewUtils.hideKeyboard(getContext(), editText);
        super.dismiss();
    }

    public interface OnStoryEditListener {
        void onStorySend(String text, FYActorBean actor);

        void onActorConfirm(FYActorBean bean);
    }
}
