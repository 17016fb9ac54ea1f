/*
 * Marker contract for the detail view that adds nothing to MessageView.
 */
package com.tortemex.android.view.contract;

import com.tortemex.mvp.MessageView;

public interface DetailView extends MessageView {
}
