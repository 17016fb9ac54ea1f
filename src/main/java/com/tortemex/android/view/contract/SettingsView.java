/*
 * Marker contract for the settings view that adds nothing to MessageView.
 */
package com.tortemex.android.view.contract;

import com.tortemex.mvp.MessageView;

public interface SettingsView extends MessageView {
}
