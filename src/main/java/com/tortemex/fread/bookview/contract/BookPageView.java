/*
 * Marker view contract for the book page, adding no methods to MessageView.
 */
package com.tortemex.fread.bookview.contract;

import com.tortemex.mvp.MessageView;

public interface BookPageView extends MessageView {
}
