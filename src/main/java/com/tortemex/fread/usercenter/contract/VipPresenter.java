/*
 * Marker interface for the VIP presenter; it only inherits MessageView's members.
 */
package com.tortemex.fread.usercenter.contract;

import com.tortemex.mvp.MessageView;

public interface VipPresenter extends MessageView {
}
