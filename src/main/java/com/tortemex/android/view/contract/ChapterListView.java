/*
 * Marker contract for the chapter list view that adds nothing to MessageView.
 */
package com.tortemex.android.view.contract;

import com.tortemex.mvp.MessageView;

public interface ChapterListView extends MessageView {
}
