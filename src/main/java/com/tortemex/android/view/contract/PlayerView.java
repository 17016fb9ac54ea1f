/*
 * Marker contract for the player view that adds nothing to MessageView.
 */
package com.tortemex.android.view.contract;

import com.tortemex.mvp.MessageView;

public interface PlayerView extends MessageView {
}
