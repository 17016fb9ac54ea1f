/*
 * Renders one story entry spoken by a minor character: avatar, name, and either text or an image.
 * setInditeBean fills the views from an FYInditeBean. It also registers an upload callback for
 * that actor id with ChapterEditor's actor registry, so a later upload result can replace the
 * avatar or the name. Avatar taps send the bound actor to an ActorBarListener, and content taps go
 * to an OnStoryItemClickListener; either listener may stay null, in which case its taps do
 * nothing.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.circle.CircleImageView;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.model.FYStoryBean;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.adapter.BaseRecyclerAdapter;
import com.talnoria.tapRead.view.callback.ImageCallback;
import com.talnoria.tapRead.view.helper.ChapterEditor;

public class FYStoryMinorView extends FrameLayout {

    private CircleImageView avatarImage;

    private TextView contentText;

    private TextView nameText;

    private ImageView contentImage;

    /**
     * Holds the bean most recently passed to setInditeBean, even when that was null; the avatar
     * click reads the actor from it when tapped.
     */
    private FYInditeBean inditeBean;

    private FYActorBar.ActorBarListener actorListener;

    private BaseRecyclerAdapter.OnStoryItemClickListener itemListener;

    private View contentParent;

    public FYStoryMinorView(@NonNull Context context) {
        super(context);
    }

    public FYStoryMinorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_story_minor_layout, this);

        findViews();

        bindClicks();

    }

    private void bindClicks() {
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYStoryMinorView.class);
                if (actorListener != null) {
                    actorListener.onActorSelected(inditeBean.getActorBean());
                }
            }
        });

        // Reports contentParent instead of the text view, with position 0 and null data, so the
        // receiver gets the container that text mode makes visible.
        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYStoryMinorView.class);
                if (itemListener != null) {
                    itemListener.onItemClick(contentParent, 0, null);
                }
            }
        });

        // Reports the image view itself, which lets a receiver distinguish an image tap from a
        // text tap by the view argument.
        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYStoryMinorView.class);
                if (itemListener != null) {
                    itemListener.onItemClick(view, 0, null);
                }
            }
        });

    }

    private void findViews() {
        contentParent = (View) findViewById(R.id.content_parent);
        avatarImage = (CircleImageView) findViewById(R.id.story_minor_avatar_iv);
        contentText = (TextView) findViewById(R.id.story_minor_content_view);
        nameText = (TextView) findViewById(R.id.story_minor_avatar_view);
        contentImage = (ImageView) findViewById(R.id.story_minor_content_iv);
    }

    public FYInditeBean getInditeBean() {
        return inditeBean;
    }

    public void setActorBarEven(FYActorBar.ActorBarListener actorBarEven) {
        this.actorListener = actorBarEven;
    }

    /**
     * Skips a null avatar, leaving the current image in place; setInditeBean then also loads the
     * avatar directly, with the minor icon as placeholder.
     */
    public void setAvatarMinor(String avatarMinor) {
        if (avatarMinor != null) {
            ViewUtils.loadPlaceholderImage(avatarImage, avatarMinor, R.mipmap.minor_icon);
        }
    }

    public void setContentText(String contentText) {
        this.contentText.setText(contentText);
    }

    /**
     * Assigns the field before the null check, so a null bean clears getInditeBean while the views
     * keep showing the previous entry.
     */
    public void setInditeBean(final FYInditeBean bean, final boolean isStoryImage) {
        this.inditeBean = bean;
        if (bean == null) return;
        final FYActorBean actorBean = bean.getActorBean();
        final FYStoryBean storyBean = bean.getStoryBean();
        if (actorBean != null) {
            setNameText(actorBean.getActor());
            setAvatarMinor(actorBean.getAvatar());
            ViewUtils.loadPlaceholderImage(avatarImage, actorBean.getAvatar(), R.mipmap.minor_icon);
            // Registers under the actor id. A successful upload stores the URL as the bean's actor
            // avatar and reloads the image; an error stores the tip as the actor's name and
            // displays it. Each reads bean.getActorBean() at callback time.
            ChapterEditor.getInstance().getActorRegistry().addActorCallback(actorBean.getAid(), new ImageCallback() {
                @Override
                public void onUploaded(String url) {
                    FYActorBean fYActorBean = bean.getActorBean();
                    fYActorBean.setAvatar(url);
                    bean.setActorBean(fYActorBean);
                    ViewUtils.loadPlaceholderImage(avatarImage, fYActorBean.getAvatar(), R.mipmap.minor_icon);
                }

                @Override
                public void onUploadError(String tip) {
                    FYActorBean fYActorBean = bean.getActorBean();
                    fYActorBean.setActor(tip);
                    bean.setActorBean(fYActorBean);
                    nameText.setText(tip);
                }
            });
        }
        // Text mode shows the text container and hides the image; image mode hides the container
        // and loads the story text as an image source. A null story bean leaves both content views
        // untouched.
        if (storyBean != null) {
            if (!isStoryImage) {//文字模式
                contentParent.setVisibility(VISIBLE);
                contentImage.setVisibility(GONE);
                setContentText(storyBean.getText());
            } else {//图片模式
                contentParent.setVisibility(GONE);
                contentImage.setVisibility(VISIBLE);
                // Tags the image view with the requested source before the load starts.
                contentImage.setTag(storyBean.getText());
                ViewUtils.loadStoryImage(contentImage, storyBean.getText(), bean);
            }
        }
    }

    public void setNameText(String nameText) {
        this.nameText.setText(nameText);
    }

    public void setOnItemListener(BaseRecyclerAdapter.OnStoryItemClickListener onStoryItemListener) {
        this.itemListener = onStoryItemListener;
    }
}
