/*
 * Holds one order flag, fixed at construction and read through isReverse.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * Class:
 * 排序事件
 */

public class SetOrderEvent {

	private boolean isReverse;

	public SetOrderEvent(boolean isReverse) {
		this.isReverse = isReverse;
	}

	/*true 逆序*/
	public boolean isReverse() {
		return isReverse;
	}
}
