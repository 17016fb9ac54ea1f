/*
 * Marker type that gives the book view the MessageView contract and adds nothing.
 */
package com.tortemex.fread.bookview.view.contract;

import com.tortemex.mvp.MessageView;

public interface BookViewContract extends MessageView {
}
