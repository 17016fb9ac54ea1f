/*
 * Holds one flag, isPostComment, which the constructor sets and setPostComment can change later.
 */
package com.tortemex.fread.commonlib.model;

public class VoteSuccessEvent {

	private boolean isPostComment;

	public VoteSuccessEvent(boolean isPostComment) {
		super();
		this.isPostComment = isPostComment;
	}

	public boolean isPostComment() {
		return isPostComment;
	}

	public void setPostComment(boolean isPostComment) {
		this.isPostComment = isPostComment;
	}

}
