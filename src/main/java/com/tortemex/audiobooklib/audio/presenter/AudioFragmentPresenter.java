package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.view.fragment.directory.DirectoryMvpView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.b_2;

/**
 * Holds the lifecycle only. It issues no requests of its own.
 */
public class AudioFragmentPresenter extends WeakViewPresenter<DirectoryMvpView> {


    private b_2 lifecycle;

    public AudioFragmentPresenter(b_2 lifecycle) {
        this.lifecycle = lifecycle;
    }

}
