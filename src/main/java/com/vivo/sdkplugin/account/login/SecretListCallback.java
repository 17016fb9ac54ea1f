/*
 * Completes the security question request for one account. Failure clears the presenter's
 * questions and shows the server message. Success shows the question dialog when the list filled
 * by SecurityQuestionRequest is non-empty.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.track.TrackApi;

/**
 * 获取密保问题列表的请求返回
 * 
 */
final class SecretListCallback implements RequestCallback {
    /**
     * 视图控制
     */
    final FindAccountPresenter presenter;

    /**
     * 当前密码找回的账号信息
     */
    final AccountInfo account;

    /**
     * 构造方法
     * 
     * @param presenter
     *            所属控制器
     * @param account
     *            所属账号信息
     */
    SecretListCallback(FindAccountPresenter presenter, AccountInfo account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    public void onFailure(RequestError error) {
        // Clearing the list makes FindAccountDialogListener request the questions again on the
        // next recovery attempt.
        presenter.questions = null;
        Toast.makeText(presenter.activity, error.getServerMessage(), Toast.LENGTH_SHORT).show();
        presenter.dismissLoading();
        TrackApi.addAccountTrackEvent(presenter.context, "019", "0*#*" + error.getServerMessage(),
                presenter.trackingId, null);
    }

    @Override
    public void onSuccess(LoadResult object) {

        // A cancelled request returns before dismissing loading, because the key listener has
        // already closed it.
        if (presenter.cancelRequest) {
            Logger.d("FindAccountPresenter",
                    "getSecretList() mCancelRequest:" + presenter.cancelRequest);
            return;
        }
        presenter.dismissLoading();
        // An empty or missing list shows nothing once loading has closed.
        if (null != presenter.questions && presenter.questions.size() != 0) {
            presenter.showQuestionDialog(account);
        }
    }

}
