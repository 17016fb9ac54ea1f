/*
 * Sends one GET with the item id and share type to the share-info path. The request carries the
 * common headers, is bound to the caller's lifecycle and is tagged with the action name.
 * ActionParser then reports start, data, failure and finish to the attached view under that
 * action.
 */
package com.tortemex.fread.commonlib.presenter;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.http.HttpContext;
import com.tortemex.mvp.MessageView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * Fetches what to share of a book (title, text, icon, link) and reports it under "ACTION_SHARE"
 * as a ShareEntity.
 */
public class SharePresenter extends WeakViewPresenter<MessageView> {

    /**
     * This key is both the request tag and the action name the view receives.
     */
    private static final String ACTION = "ACTION_SHARE";
    private final LifecycleProvider lifecycle;

    public SharePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void fetchShareInfo(int shareType, String id) {
        // A TreeMap holds the parameters in key order, id then shareType.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        params.put("shareType", shareType);
        new HttpContext.Builder()
                .tag(ACTION)
                .get()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/user/getShareInfo")
                .params(params)
                .lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders())
                .build()
                .execute(new UserInfoPresenter.ActionParser<ShareEntity>(this, ACTION) {
                });
    }
}
