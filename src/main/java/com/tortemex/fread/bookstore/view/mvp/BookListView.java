/*
 * Marker view type that adds no methods to MessageView at all.
 */
package com.tortemex.fread.bookstore.view.mvp;

import com.tortemex.mvp.MessageView;

public interface BookListView extends MessageView {
}
