/*
 * Holds the lifecycle provider for a directory view presenter; it defines no requests or view
 * calls of its own.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.view.fragment.directory.DirectoryMvpView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AudioFragmentPresenter extends WeakViewPresenter<DirectoryMvpView> {


    private LifecycleProvider lifecycle;

    public AudioFragmentPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

}
