/*
 * Drives a five-tab bottom bar. The constructor looks up each tab container and its icon from the
 * root view through parallel id arrays, registers itself as their click handler and hides the
 * badge text view. A click maps the view id to a tab index, redraws every tab through updateTabs,
 * then passes the view and index to the listener; setSelectedTab redraws without notifying anyone.
 * currentAnimation holds the one running icon animation so it can be stopped before the next tab
 * is highlighted. The four int arrays must keep the same length and tab order, because one index
 * reads all of them.
 */
package com.tortemex.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.tortemex.android.R;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class HomeTabController implements View.OnClickListener {
    private View rootView;
    private List<RelativeLayout> tabViews;
    private List<ImageView> iconViews;
    /**
     * Position in this array is the tab index reported to the listener and must match the index
     * that onClick's switch assigns to each id.
     */
    private int[] tabIds = new int[] {
            R.id.home_shelf_rl,
            R.id.home_store_rl,
            R.id.home_free_rl,
            R.id.home_comic_rl,
            R.id.home_space_rl
    };

    private int[] tabIconIds = new int[] {
            R.id.shelf_iv,
            R.id.store_iv,
            R.id.free_iv,
            R.id.comic_iv,
            R.id.space_iv
    };
    /**
     * Static icons for unselected tabs, indexed like tabIds.
     */
    private int[] defaultIconIds = new int[] {
            R.mipmap.main_tab_shelf_default_icon,
            R.mipmap.main_tab_store_default_icon,
            R.mipmap.main_tab_free_default_icon,
            R.mipmap.main_tab_audio_default_icon,
            R.mipmap.main_tab_mine_default_icon
    };
    /**
     * Backgrounds for the selected tab. updateTabs casts each one to AnimationDrawable, so every
     * entry must be an animation-list drawable.
     */
    private int[] selectedIconIds = new int[] {
            R.drawable.anim_main_tab_shelf,
            R.drawable.anim_main_tab_store,
            R.drawable.anim_main_tab_free,
            R.drawable.anim_main_tab_audio,
            R.drawable.anim_main_tab_mine
    };
    /**
     * Animation started on the last selected icon, kept so the next selection can stop it; null
     * until the first selection.
     */
    private AnimationDrawable currentAnimation;
    private TextView spacePointView;
    private OnTabClickListener listener;

    public HomeTabController(View rootView, OnTabClickListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        initTabs();
    }

    private void initTabs() {
        tabViews = new ArrayList<>(5);
        iconViews = new ArrayList<>(5);
        for(int index = 0 ; index < tabIds.length ; index ++) {
            // findViewById returns null when an id is absent from rootView's layout, and the next
            // line would then throw.
            RelativeLayout tabView = (RelativeLayout) rootView.findViewById(tabIds[index]);
            tabView.setOnClickListener(this);
            tabViews.add(tabView);
            iconViews.add((ImageView)rootView.findViewById(tabIconIds[index]));
        }
        spacePointView = (TextView) rootView.findViewById(R.id.space_point_tv);
        spacePointView.setVisibility(View.GONE);
    }

    private void dispatchTabClick(View view, int index) {
        if(listener != null) {
            listener.onTabClick(view, index);
        }
    }

    /**
     * An index outside 0..4, for example -1, stops any running animation and leaves every tab
     * unselected with its default icon.
     */
    private void updateTabs(int index) {
        if(currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.stop();
        }
        for(int tabIndex = 0 ; tabIndex < tabIds.length ; tabIndex ++) {
            ImageView tabIcon = iconViews.get(tabIndex);
            if(tabIndex == index) {
                tabViews.get(tabIndex).setSelected(true);
                tabIcon.setBackgroundResource(selectedIconIds[tabIndex]);
                // Read back after setBackgroundResource because the view builds the drawable from
                // the resource; starting it plays the selection animation.
                currentAnimation = (AnimationDrawable)tabIcon.getBackground();
                currentAnimation.start();
            } else {
                tabViews.get(tabIndex).setSelected(false);
                tabIcon.setBackgroundResource(defaultIconIds[tabIndex]);
            }
        }
    }

    /**
     * Changes visuals only; unlike a click, the listener is not called.
     */
    public void setSelectedTab(int index) {
        updateTabs(index);
    }
    public void setSpacePointVisible(boolean visible) {
        if(spacePointView != null) {
            spacePointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, HomeTabController.class);
        // -1 marks an id the switch does not know, so such views change neither the selection nor
        // the listener.
        int index = -1;
        switch (view.getId()) {
            case R.id.home_shelf_rl:
                index = 0;
                break;
            case R.id.home_store_rl:
                index = 1;
                break;
            case R.id.home_free_rl:
                index = 2;
                break;
            case R.id.home_comic_rl:
                index = 3;
                break;
            case R.id.home_space_rl:
                index = 4;
                break;
        }
        if(index >= 0) {
            updateTabs(index);
            dispatchTabClick(view, index);
        }
    }
    public interface OnTabClickListener {
        void onTabClick(View view, int index);
    }
}
