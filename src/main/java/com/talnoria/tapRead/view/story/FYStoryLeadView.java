/*
 * Renders one story entry spoken by a lead character: avatar, name, and either text or an image.
 * setInditeBean fills the views from an FYInditeBean. It also subscribes to avatar upload results
 * for that actor through ChapterEditor's actor registry, so the avatar or name can change after
 * binding. Avatar taps go to an ActorBarListener with the bound actor, and content taps go to an
 * OnStoryItemClickListener; while a listener is null, its taps are ignored.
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

public class FYStoryLeadView extends FrameLayout {

    private CircleImageView avatarImage;

    private TextView contentText;

    private TextView nameText;

    private ImageView contentImage;

    /**
     * Holds the last bean passed to setInditeBean, including null; the avatar click reads its
     * actor at tap time.
     */
    private FYInditeBean inditeBean;

    private FYActorBar.ActorBarListener actorListener;

    private BaseRecyclerAdapter.OnStoryItemClickListener itemListener;

    private View contentParent;

    public FYStoryLeadView(@NonNull Context context) {
        super(context);
    }

    public FYStoryLeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_story_lead_layout, this);

        findViews();

        bindClicks();

    }

    private void bindClicks() {
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYStoryLeadView.class);
                if (actorListener != null) {
                    actorListener.onActorSelected(inditeBean.getActorBean());
                }
            }
        });

        // Reports contentParent rather than the tapped text view, with position 0 and no extra
        // data, so the receiver gets the container that text mode shows.
        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYStoryLeadView.class);
                if (itemListener != null) {
                    itemListener.onItemClick(contentParent, 0, null);
                }
            }
        });

        // Here the image view itself is reported, so a receiver can tell image taps from text taps
        // by the view it is given.
        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYStoryLeadView.class);
                if (itemListener != null) {
                    itemListener.onItemClick(view, 0, null);
                }
            }
        });

    }

    private void findViews() {
        contentParent = (View) findViewById(R.id.content_parent);
        avatarImage = (CircleImageView) findViewById(R.id.story_lead_avatar_iv);
        contentText = (TextView) findViewById(R.id.story_lead_content_view);
        nameText = (TextView) findViewById(R.id.story_lead_avatar_view);
        contentImage = (ImageView) findViewById(R.id.story_lead_content_iv);
    }

    public FYInditeBean getInditeBean() {
        return inditeBean;
    }

    public void setActorBarEven(FYActorBar.ActorBarListener actorBarEven) {
        this.actorListener = actorBarEven;
    }

    /**
     * Loads the given avatar into the circle image, showing the lead icon as placeholder.
     */
    public void setAvatarLead(String avatarLead) {
        ViewUtils.loadPlaceholderImage(avatarImage, avatarLead, R.mipmap.lead_icon);
    }

    public void setContentText(String contentText) {
        this.contentText.setText(contentText);
    }

    /**
     * The bean is stored before the null check, so passing null clears getInditeBean but leaves
     * the views showing the previous entry.
     */
    public void setInditeBean(final FYInditeBean bean, final boolean isStoryImage) {
        this.inditeBean = bean;
        if (bean == null) return;
        final FYActorBean actorBean = bean.getActorBean();
        final FYStoryBean storyBean = bean.getStoryBean();
        if (actorBean != null) {
            setNameText(actorBean.getActor());
            setAvatarLead(actorBean.getAvatar());
            ViewUtils.loadPlaceholderImage(avatarImage, actorBean.getAvatar(), R.mipmap.lead_icon);
            // The callback is keyed by the actor id. On success it writes the URL into the bean's
            // actor and reloads the avatar; on error it writes the tip as the actor's name and
            // shows it. Both read bean.getActorBean() when they fire, not the actor captured here.
            ChapterEditor.getInstance().getActorRegistry().addActorCallback(actorBean.getAid(), new ImageCallback() {
                @Override
                public void onUploaded(String url) {
                    FYActorBean fYActorBean = bean.getActorBean();
                    fYActorBean.setAvatar(url);
                    bean.setActorBean(fYActorBean);
                    ViewUtils.loadPlaceholderImage(avatarImage, fYActorBean.getAvatar(), R.mipmap.lead_icon);
                    invalidate();
                }

                @Override
                public void onUploadError(String tip) {
                    FYActorBean fYActorBean = bean.getActorBean();
                    fYActorBean.setActor(tip);
                    bean.setActorBean(fYActorBean);
                    nameText.setText(tip);
                    invalidate();
                }
            });
        }
        // isStoryImage picks the display. Text mode shows the text container and hides the image;
        // image mode does the reverse and uses the story text as the image source. With no story
        // bean, both content views keep their previous state.
        if (storyBean != null) {
            if (!isStoryImage) {//文字模式
                contentParent.setVisibility(VISIBLE);
                contentImage.setVisibility(GONE);
                setContentText(storyBean.getText());
            } else {//图片模式
                contentParent.setVisibility(GONE);
                contentImage.setVisibility(VISIBLE);
                // Stores the story text as the view's tag before loading, so the tag holds the
                // source requested for this view.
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
