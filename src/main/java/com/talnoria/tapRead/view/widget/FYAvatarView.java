/*
 * A vertical view built in code, with a 44 dp circular avatar above a 12 sp single-line name.
 * setActor fills both from an actor bean and picks a placeholder by role for ViewUtils to show.
 * The checked flag only changes the avatar's background. The OnCheckChanger field only stores a
 * listener for other code to read or call; this class never calls it.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.util.ViewUtils;

/**
 * An actor of the actor bar: round avatar over the name; a checked actor has a ring round its
 * avatar.
 */
public class FYAvatarView extends LinearLayout {

    private final CircleImageView avatarImage;
    private final TextView nameText;
    private boolean checked;
    private OnCheckChanger onCheckChanger;

    public FYAvatarView(Context context) {
        this(context, null);
    }

    public FYAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        avatarImage = new CircleImageView(context);
        // The 2 dp padding shrinks the picture inside the 44 dp box, which leaves a band where the
        // checked background can show.
        int padding = CommonUtils.dp2px(2);
        avatarImage.setPadding(padding, padding, padding, padding);
        addView(avatarImage, new LayoutParams(CommonUtils.dp2px(44), CommonUtils.dp2px(44)));
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameText.setSingleLine(true);
        nameText.setTextColor(getResources().getColor(R.color.tap_read_text_color));
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the actor's name and avatar; the placeholder avatar tells the lead, the minor actors
     * and the narrator apart.
     */
    public void setActor(FYActorBean actor) {
        nameText.setText(actor.getActor());
        // Role LEAD picks lead_icon, MINOR picks minor_icon, and any other role, null included,
        // picks story_avatar_icon; equals is called on the constants, so a null role is handled.
        int placeholder = FYActorBean.LEAD.equals(actor.getRole()) ? R.mipmap.lead_icon
                : FYActorBean.MINOR.equals(actor.getRole()) ? R.mipmap.minor_icon : R.mipmap.story_avatar_icon;
        ViewUtils.loadPlaceholderImage(avatarImage, actor.getAvatar(), placeholder);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // CircleImageView clips only inside onDraw, and the background is drawn before that, so
        // the ring shows in the padding band. A null background removes the ring.
        avatarImage.setBackground(checked ? getResources().getDrawable(R.drawable.tap_avatar_checked_bg) : null);
    }

    public OnCheckChanger getOnCheckChanger() {
        return onCheckChanger;
    }

    public void setOnCheckChanger(OnCheckChanger onCheckChanger) {
        this.onCheckChanger = onCheckChanger;
    }

    /**
     * Told when an avatar is to become the checked one.
     */
    public interface OnCheckChanger {
        void onCheckChanged(FYAvatarView view);
    }
}
