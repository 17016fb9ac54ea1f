/*
 * Carries a batch list info, the playing directory bean, a play position and a show flag as one
 * object; all are set once in the constructor and only read afterward.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * Class:
 * 播放详情弹窗事件 boolean isNeedShow是否需要显示
 */

public class PlayDetailShowDialogEvent {

	private AudioBatchListInfo batchListInfo;
	private int playPosition;

	private BookDirectoryBean playingBean;

	private boolean isNeedShow;

	/**
	 * The parameter order differs from the field order, with playingBean placed before
	 * playPosition.
	 */
	public PlayDetailShowDialogEvent(AudioBatchListInfo batchListInfo, BookDirectoryBean playingBean,int playPosition, boolean isNeedShow) {
		this.playPosition = playPosition;
		this.playingBean = playingBean;
		this.batchListInfo = batchListInfo;
		this.isNeedShow = isNeedShow;
	}

	public AudioBatchListInfo getBatchListInfo() {
		return batchListInfo;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	public BookDirectoryBean getPlayingBean() {
		return playingBean;
	}

	public boolean isNeedShow() {
		return isNeedShow;
	}
}
