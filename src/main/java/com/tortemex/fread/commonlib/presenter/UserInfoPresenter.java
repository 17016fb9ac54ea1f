package com.tortemex.fread.commonlib.presenter;

import com.tortemex.mvp.MessageView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * The signed-in user's profile for a reading screen, bound to the screen's lifecycle.
 */
public class UserInfoPresenter extends WeakViewPresenter<MessageView> {
    private LifecycleProvider lifecycle;

    public UserInfoPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }
}
