/*
 * Marker view contract for book details, adding no methods to MessageView.
 */
package com.tortemex.fread.bookview.contract;

import com.tortemex.mvp.MessageView;

public interface BookDetailView extends MessageView {
}
