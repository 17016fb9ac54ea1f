/*
 * View type for GiftBagPresenter; it adds nothing to MessageView.
 */
package com.tortemex.fread.bookshelf.mvp.view;

import com.tortemex.mvp.MessageView;

public interface GiftBagView extends MessageView {
}
