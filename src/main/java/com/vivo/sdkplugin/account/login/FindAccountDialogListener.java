/*
 * Handles the four choices of the password recovery dialog by calling into the presenter that the
 * result callback holds. Giving up returns a new account built from defaultName and the
 * presenter's uuid. Skipping shows the confirm page. Recovering picks a user name, then either
 * shows the security questions already loaded or requests them first.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.view.PasswordRecoverListener;
import com.vivo.unionsdk.track.TrackApi;

/**
 * 息图选择的监听器，处理用户选中信息
 * 
 */
final class FindAccountDialogListener implements PasswordRecoverListener {

    final FindAccountResultCallback callback;

    /**
     * 新建return的账号信息的用户名
     */
    final String defaultName;

    /**
     * 构造方法
     * 
     * @param callback
     *            所属的请求回调
     * @param defaultName
     *            默认用户账号信息中的用户名
     */
    FindAccountDialogListener(FindAccountResultCallback callback, String defaultName) {
        this.callback = callback;
        this.defaultName = defaultName;
    }

    @Override
    public void onGiveUp() {
        // 不找回密码，返回账号信息
        if (null != callback.presenter.resultListener) {
            // When no result listener is set, nothing happens at all, not even tracking.
            // defaultName holds the phone number that FindAccountResultCallback passed in.
            AccountInfo info = new AccountInfo();
            info.setUserName(defaultName);
            info.setUuid(callback.presenter.uuid);
            callback.presenter.resultListener.onSuccess(info);
            TrackApi.addAccountTrackEvent(callback.presenter.context, "020", "16",
                    callback.presenter.trackingId, null);
        }
    }

    @Override
    public void onSkip() {
        // 不找回,转到确认页
        callback.presenter.onlyShowConfirmCP();
        TrackApi.addAccountTrackEvent(callback.presenter.context, "020", "9",
                callback.presenter.trackingId, null);
    }

    @Override
    public void onSendEmail() {
        callback.presenter.sendFindAccountEmail();
    }

    @Override
    public void onRecover() {

        AccountInfo info = new AccountInfo();
        String name = null;
        // The user name is chosen in this order: email, then defaultName, then the caller's
        // package name. For example, an empty email and an empty defaultName fall back to the
        // package name.
        if (!TextUtils.isEmpty(callback.presenter.email)) {
            name = callback.presenter.email;
        } else if (!TextUtils.isEmpty(defaultName)) {
            name = defaultName;
        } else {
            name = callback.packageName;
        }
        info.setUserName(name);
        info.setUuid(callback.presenter.uuid);

        // 已有密保问题时直接显示，否则先请求问题列表
        if (null != callback.presenter.questions && callback.presenter.questions.size() > 0) {
            callback.presenter.showQuestionDialog(info);
        } else {
            callback.presenter.requestQuestions(info);
        }
        TrackApi.addAccountTrackEvent(callback.presenter.context, "020", "12",
                callback.presenter.trackingId, null);
    }
}
