/*
 * Marker view contract for chapter buying that adds nothing to MessageView.
 */
package com.tortemex.fread.commonlib.view.contract;

import com.tortemex.mvp.MessageView;

public interface BuyChapterMvpView extends MessageView {
}
