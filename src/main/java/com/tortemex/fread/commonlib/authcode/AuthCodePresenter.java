/*
 * Requests an auth code for the given input and forwards each outcome to the view, every update
 * tagged with the ACTION_GET_AUTH_CODE action. Each call creates a new AuthCodeRequest and sends
 * it with the lifecycle provider given at construction. Every view update first checks that a view
 * is still attached, so outcomes arriving after detach are dropped.
 */
package com.tortemex.fread.commonlib.authcode;

import com.tortemex.fread.commonlib.api.AuthCodeRequest;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.view.contract.BuyChapterMvpView;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AuthCodePresenter extends WeakViewPresenter<BuyChapterMvpView> {
    private LifecycleProvider lifecycle;
    /**
     * Replaced on every requestAuthCode call, so only the latest request is held.
     */
    private AuthCodeRequest authCodeService;

    public AuthCodePresenter(LifecycleProvider _lifecycle){
        lifecycle = _lifecycle;
    }

    public void requestAuthCode(String authcode) {
        authCodeService = new AuthCodeRequest(authcode);
        authCodeService.send(lifecycle, new HttpResultParser() {
            public void onAuthCodeReceived(String message) {
                if (isViewAttached()){
                    getView().showValue("ACTION_GET_AUTH_CODE", message);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // The payload is cast to String, so a non-String payload throws ClassCastException
                // here.
                onAuthCodeReceived((String) data);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The error code and message are passed to SystemLineUtils as two separately
                // prefixed strings before the view is told.
                SystemLineUtils.parseCode("code:" + errorCode);
                SystemLineUtils.parseCode("desc:" + message);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_GET_AUTH_CODE", errorCode, message);
                }
            }

            @Override
            public void onComplete() {
                // Calls defaultCode even when no view is attached; only the showMessage call
                // depends on the attach check.
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_AUTH_CODE");
                }
            }
        });
    }
}
