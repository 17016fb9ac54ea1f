/*
 * Sends a POST with no parameters for the user-space data and reports the reply through
 * ActionParser, which the other two presenters in this package also use. Each ActionParser is
 * bound to one presenter and one action name. It passes each stage of the request to the
 * presenter's view: showToggle(action, true) at the start, showValue with the parsed data,
 * showStatus with the code and message on failure, and showMessage at the end. Every callback
 * first checks that a view is attached, so a reply that arrives after the view detaches is
 * dropped.
 */
package com.tortemex.fread.commonlib.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.http.HttpContext;
import com.tortemex.mvp.MessageView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/**
 * Fetches the signed-in user's account (balance, tickets, monthly state) and reports it under
 * "ACTION_POST_UPDATE_USERINFO" as a UserInfoBean.
 */
public class UserInfoPresenter extends WeakViewPresenter<MessageView> {

    private static final String ACTION = "ACTION_POST_UPDATE_USERINFO";
    private final LifecycleProvider lifecycle;

    public UserInfoPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void fetchUserInfo(Context context) {
        new HttpContext.Builder()
                .tag(ACTION)
                .post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/user/space")
                .params(new TreeMap<String, Object>())
                .lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders())
                .build()
                .execute(new ActionParser<UserInfoBean>(this, ACTION) {
                });
    }

    /**
     * Tells the view of one action: its start, its data or failure, and its end.
     */
    static class ActionParser<T> extends HttpResultParser<T> {
        /**
         * Held to reach the presenter's current view at callback time; the view itself is not
         * stored here.
         */
        private final WeakViewPresenter<MessageView> presenter;
        private final String action;

        ActionParser(WeakViewPresenter<MessageView> presenter, String action) {
            this.presenter = presenter;
            this.action = action;
        }

        @Override
        public void onStart() {
            // The same attach check guards each callback below.
            if (presenter.isViewAttached()) {
                presenter.getView().showToggle(action, true);
            }
        }

        @Override
        public void onSuccess(T data) {
            if (presenter.isViewAttached()) {
                presenter.getView().showValue(action, data);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (presenter.isViewAttached()) {
                presenter.getView().showStatus(action, code, msg);
            }
        }

        @Override
        public void onFinish() {
            if (presenter.isViewAttached()) {
                presenter.getView().showMessage(action);
            }
        }
    }
}
