/*
 * Marker view type for the audio book list; adds nothing to MessageView.
 */
package com.tortemex.fread.bookstore.view.mvp;

import com.tortemex.mvp.MessageView;

public interface AudioBookListView extends MessageView {
}
