/*
 * View contract that receives loaded vote data through onVoteLoaded, on top of MessageView.
 */
package com.tortemex.fread.bookview.contract;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.mvp.MessageView;

public interface VoteView extends MessageView {

    public void onVoteLoaded(VoteBean bean);

}
