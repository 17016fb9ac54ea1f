/*
 * Holds one visibility flag, fixed at construction with no setter.
 */
package com.tortemex.fread.commonlib.model;

public class ShowNewBieEvent {

	private boolean isVisible;

	public ShowNewBieEvent(boolean visible) {
		super();
		this.isVisible = visible;
	}

	public boolean isVisible() {
		return isVisible;
	}
}
