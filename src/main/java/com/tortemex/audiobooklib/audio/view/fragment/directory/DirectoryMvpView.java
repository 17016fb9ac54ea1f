/*
 * Marker view contract that adds nothing beyond the shared MessageView methods.
 */
package com.tortemex.audiobooklib.audio.view.fragment.directory;

import com.tortemex.mvp.MessageView;

public interface DirectoryMvpView extends MessageView {
}
