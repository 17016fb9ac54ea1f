/*
 * Marker MVP view contract with no members beyond those of MessageView.
 */
package com.tortemex.fread.commonlib.action;

import com.tortemex.mvp.MessageView;

public interface PageView2 extends MessageView {

}
