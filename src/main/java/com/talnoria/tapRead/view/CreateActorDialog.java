/*
 * Provides a dialog for creating a new actor or editing an existing one, with a tappable avatar
 * and a name field. A new actor gets a generated id when the dialog is built, and fillActor swaps
 * in an existing actor and switches to edit mode. Avatar taps go to the host through
 * OnAvatarClickListener, and the host later pushes the uploaded URL back through setAvatarUrl.
 * Confirming writes the trimmed name to the actor and then stores it in the shared ChapterEditor:
 * new actors are added and edited ones are replaced in the registry.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.helper.ChapterEditor;
import com.tortemex.fread.framework.FrameworkApp;

public class CreateActorDialog extends BaseDialog {
    private CircleImageView avatarView;
    private EditText nameEdit;
    private View confirmButton;
    /**
     * Set only by fillActor, and it decides whether confirming adds a new actor or overwrites a
     * registry entry.
     */
    private boolean isEditMode = false;
    /**
     * Starts as a fresh actor with a generated id, so a create flow never needs fillActor, and
     * setAvatarUrl always has an object to write to.
     */
    private FYActorBean actor;

    public CreateActorDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        actor = new FYActorBean();
        actor.setAid(CommonUtils.generateId());
        // The content view must be set before initViews, because findViewById resolves against
        // this layout.
        setContentView(R.layout.dialog_createactor_layout);
        initViews();
        bindListeners();
    }

    private void initViews() {
        avatarView = findViewById(R.id.create_actor_avatar);
        nameEdit = findViewById(R.id.create_actor_actor);
        confirmButton = findViewById(R.id.create_actor_create);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CreateActorDialog.class);
                if (avatarListener != null) {
                    avatarListener.onAvatarClick();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CreateActorDialog.class);
                String actorText = nameEdit.getText().toString().trim();
                // The name is trimmed first, so input made only of spaces counts as empty and
                // shows the toast instead of saving.
                if (actorText != null && !actorText.equals("")) {
                    actor.setActor(actorText);
                    if (!isEditMode) {
                        // Only newly created actors get role "2" here; an edited actor keeps
                        // whatever role it already had.
                        actor.setRole("2");
                        ChapterEditor.getInstance().addActor(actor);
                    } else {
                        // Putting the actor under its own aid replaces the existing registry entry
                        // in place, so no duplicate is added for an edit.
                        ChapterEditor.getInstance().getActorRegistry().put(actor.getAid(), actor);
                    }
                    dismiss();
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_can_t_actor_is_null), false);
                }
            }
        });
    }

    /**
     * Replaces the generated actor with the given one and switches to edit mode; name and avatar
     * are shown only for fields that are non-null.
     */
    public void fillActor(FYActorBean actor){
        this.actor = actor;
        isEditMode = true;
        if (actor!=null){
            if (actor.getActor()!=null) nameEdit.setText(actor.getActor());
            if (actor.getAvatar()!=null) ViewUtils.loadPlaceholderImage(avatarView,actor.getAvatar(),R.mipmap.story_avatar_icon);
        }
    }

    private OnAvatarClickListener avatarListener;

    public void setAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarListener = listener;
    }

    /**
     * The URL is stored on the actor even when it is null, but the image is loaded only for a
     * non-null URL, so the view keeps its current picture.
     */
    public void setAvatarUrl(String url) {
        actor.setAvatar(url);
        if(url != null ){
            ViewUtils.loadPlaceholderImage(avatarView, actor.getAvatar(), R.mipmap.story_avatar_icon);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the dialog and its edit field are still attached, before
        // super.dismiss tears the window down.
        ViewUtils.hideKeyboard(getContext(), nameEdit);
        super.dismiss();
    }

    public interface OnAvatarClickListener {
        void onAvatarClick();
    }
}
