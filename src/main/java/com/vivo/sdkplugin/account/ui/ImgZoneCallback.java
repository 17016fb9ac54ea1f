package com.vivo.sdkplugin.account.ui;

import com.vivo.sdkplugin.account.AvatarInfo;
import com.vivo.sdkplugin.account.view.FeedImgView;

/**
 * A screenshot taken out of the row is no longer uploaded.
 */
final class ImgZoneCallback implements FeedImgView.Callback {
    final UserFeedBackPage page;

    ImgZoneCallback(UserFeedBackPage page) {
        this.page = page;
    }

    @Override
    public void onImageRemoved(AvatarInfo info) {
        // Screenshots are keyed by their uri; the count is refreshed afterwards to match.
        page.uriMap.remove(info.getAvatarUri());
        page.updateImgCount();
    }
}
