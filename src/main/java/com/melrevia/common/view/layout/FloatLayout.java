/*
 * A 48 dp circular cover that spins without end while shown and, when tapped, passes its context
 * to the router's ContextHandler if the router returns one. setImgUrl loads the cover through
 * Glide and starts the spin. stop halts the spin. release also clears Glide's request for the
 * view, so call it when the layout is thrown away.
 */
package com.melrevia.common.view.layout;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.ContextHandler;
import com.welvilio.agent.android.harvest.crash.CrashTrail;

/**
 * The floating cover of the audiobook that is playing: it turns while shown and, when tapped,
 * opens the player through the router's ContextHandler.
 */
public class FloatLayout extends FrameLayout {

    private final CircleImageView coverView;
    private final RotateAnimation rotation;

    public FloatLayout(final Context context) {
        super(context);
        int size = CommonUtils.dpToPx(48f);
        coverView = new CircleImageView(context);
        addView(coverView, new LayoutParams(size, size));
        // The pivot sits at half the width and half the height of the cover itself, so it turns
        // about its centre. It makes one full turn every 10 seconds, repeats forever and keeps a
        // constant speed.
        rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(10000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FloatLayout.class);
                ContextHandler player = Router.getContextHandler();
                // When the router returns no handler, the tap does nothing beyond being recorded
                // by CrashTrail.
                if (player != null) {
                    player.initContext(context);
                }
            }
        });
    }

    public void setImgUrl(String url) {
        Glide.with(getContext()).load(url).into(coverView);
        resume();
    }

    public void resume() {
        coverView.startAnimation(rotation);
    }

    public void stop() {
        coverView.clearAnimation();
    }

    public void release() {
        stop();
        Glide.clear(coverView);
    }
}
