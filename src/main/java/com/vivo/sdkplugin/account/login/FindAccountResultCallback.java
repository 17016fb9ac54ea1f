/*
 * Receives the account recovery info fetched for the presenter and decides what to show next. On
 * failure it shows the server message and closes the loading view. On success it stores email and
 * uuid on the presenter and adds up the available recovery methods into one sum. It then either
 * opens PasswordRecoverDialog with that sum or goes straight to the confirm page.
 * presenter.cancelRequest, which the key listener sets, suppresses everything after loading
 * closes.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.Toast;

import com.vivo.sdkplugin.account.view.PasswordRecoverDialog;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.track.TrackApi;

import java.util.HashMap;

/**
 * 查找用户信息请求的回调
 * 
 */
final class FindAccountResultCallback implements RequestCallback {

    /**
     * 对应的视图控制器
     */
    final FindAccountPresenter presenter;

    /**
     * 调用SDK的包名
     */
    final String packageName;

    /**
     * 构造方法
     * 
     * @param presenter
     *            视图控制器
     * @param packageName
     *            调用SDK的包名
     */
    FindAccountResultCallback(FindAccountPresenter presenter, String packageName) {
        this.presenter = presenter;
        this.packageName = packageName;
    }

    @Override
    public void onFailure(RequestError error) {
        // The server message is shown as it is and also recorded in the tracking event.
        Toast.makeText(presenter.activity, error.getServerMessage(), Toast.LENGTH_SHORT).show();
        presenter.dismissLoading();
        TrackApi.addAccountTrackEvent(presenter.context, "019", "0*#*" + error.getServerMessage(),
                presenter.trackingId, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(LoadResult object) {
        presenter.dismissLoading();
        // Loading is dismissed even for a cancelled request; only the stored data and the dialog
        // are skipped.
        if (presenter.cancelRequest) {
            Logger.d("FindAccountPresenter",
                    "onSubAccountGet() mCancelRequest:" + presenter.cancelRequest);
            return;
        }
        // The data is the string map built by FindAccountInfoRequest.
        HashMap<String, String> resultSet = (HashMap<String, String>) object.getData();

        presenter.email = resultSet.get("email");
        presenter.uuid = resultSet.get("uuid");
        String phonenum = resultSet.get("phonenum");
        // 各找回方式按位相加：邮箱 2、手机 1、密保 4
        int hasEmail = (Integer.parseInt(resultSet.get("hasEmail")) == 1) ? 2
                : 0;
        // A value of "1" in either hasPhoneNum or hasPhone counts as phone recovery.
        int hasPhone = ("1".equals(resultSet.get("hasPhoneNum")) || "1"
                .equals(resultSet.get("hasPhone"))) ? 1
                : 0;
        // Phone recovery is flagged as disabled when userDiscover and hasPhone are both "1".
        boolean hasDiscoverPhone = "1".equals(resultSet.get("userDiscover")) && "1"
                .equals(resultSet.get("hasPhone"));
        // Integer.parseInt throws on a missing or non-numeric hasEmail or hasPwdPro, so both
        // values must be numeric text.
        int hasSecPro = (Integer.parseInt(resultSet.get("hasPwdPro")) == 1) ? 4
                : 0;

        // Example: email and security questions available but no phone gives 2 + 0 + 4 = 6. A sum
        // of zero means no recovery method exists.
        int choice = hasEmail + hasPhone + hasSecPro;
        if (choice > 0) {
            // The disabled-phone notice appears only when at least one method exists.
            if (hasDiscoverPhone) {
                Toast.makeText(presenter.activity,
                        ResourceUtils.getString("vivo_find_password_by_phone_disable"),
                        Toast.LENGTH_LONG).show();
            }
            PasswordRecoverDialog dialog = new PasswordRecoverDialog(presenter.activity, choice,
                    hasDiscoverPhone);
            // Both listeners reach the presenter through this callback, and phonenum becomes the
            // default user name.
            dialog.setOnCancelListener(new FindAccountCancelListener(this));
            dialog.setRecoverListener(new FindAccountDialogListener(this, phonenum));
            // Kept on the presenter so that the key listener can remove it.
            presenter.infoSelectDialog = dialog;
            dialog.show();
        } else {
            // With no recovery method, the flow goes straight to the confirm page.
            presenter.onlyShowConfirmCP();
        }
        TrackApi.addAccountTrackEvent(presenter.context, "019", "1*#*hasEmail:" + hasEmail
                + "hasPhone:" + hasPhone + "hasPwdPro:" + resultSet.get("hasPhoneNum"),
                presenter.trackingId, null);
    }

}
