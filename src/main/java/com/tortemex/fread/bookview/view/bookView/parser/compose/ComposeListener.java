/*
 * Callback run after pages are composed; the composer ignores its return value.
 */
package com.tortemex.fread.bookview.view.bookView.parser.compose;

public interface ComposeListener {
	public Object onComposed();
}
