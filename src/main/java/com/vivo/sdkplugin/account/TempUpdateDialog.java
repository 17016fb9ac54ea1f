/*
 * Wraps a non-cancelable CommonDialog whose title and buttons depend on dialogType. Type 2, set by
 * the three-argument constructor, hides the cancel button, shows an OK label and formats the bind
 * tip with bindAccount; type 3 shows the pay tip; any other type shows the update tip with both
 * buttons. Each button runs the stored commit or cancel listener, then dismisses the dialog. The
 * five-argument constructor also records a track event with the openId of the package's account.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

public final class TempUpdateDialog {
  private Context context;
  private CommonDialog dialog;

  private Button commitButton;
  private Button cancelButton;

  View.OnClickListener commitListener = null;
  View.OnClickListener cancelListener = null;

  /**
   * Defaults to 1, which initView treats as the two-button update dialog.
   */
  private int dialogType = 1;

  View.OnClickListener dismissCommitListener = new DismissCommitListener(this);
  View.OnClickListener dismissCancelListener = new DismissCancelListener(this);

  private String bindAccount;

  public TempUpdateDialog(Context context, View.OnClickListener commitClickListener,
      String bindAccount) {
    this.context = context;
    this.commitListener = commitClickListener;
    // dialogType and bindAccount must be set before initView, which reads both to choose the
    // buttons and title.
    dialogType = 2;
    this.bindAccount = bindAccount;
    initView();
  }

  public TempUpdateDialog(Context context, int dialogType, View.OnClickListener commitClickListener,
      View.OnClickListener cancelClickListener, String pkgName) {
    commitListener = commitClickListener;
    cancelListener = cancelClickListener;

    this.dialogType = dialogType;
    this.context = context;

    initView();

    // When no account matches the package, the event is still recorded with a null openId.
    AccountInfo info = AccountManager.getInstance().getAccountByPkg(pkgName);
    String openId = null;

    if (null != info) {
      openId = info.getOpenId();
    }

    TrackApi.addAccountTrackEvent(context, "006", "--", pkgName, openId);
  }

  private void initView() {
    dialog = new CommonDialog(context);
    // The back key and outside touches cannot close the dialog, so it closes through its buttons
    // or dismiss().
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    View view = dialog.setContentLayout("vivo_temp_update_dialog_layout");

    commitButton = (Button) ResourceUtils.findView("temp_update_commit_btn", view);
    cancelButton = (Button) ResourceUtils.findView("temp_update_cancel_btn", view);
    TextView title = (TextView) ResourceUtils.findView("temp_update_title", view);

    if (dialogType == 2) {
      cancelButton.setVisibility(View.GONE);
      commitButton.setText(ResourceUtils.getString("vivo_ok_label"));
    } else {
      cancelButton.setVisibility(View.VISIBLE);
    }

    String titleTip =
        (dialogType == 2) ? String.format(ResourceUtils.getString("vivo_temp_bind_tips"),
            bindAccount) : (dialogType == 3) ? ResourceUtils.getString("vivo_temp_pay_tips")
            : ResourceUtils.getString("vivo_temp_update_tips");

    title.setText(titleTip);

    commitButton.setOnClickListener(new CommitClickListener(this));
    cancelButton.setOnClickListener(new CancelClickListener(this));
  }

  public final boolean show() {
    if (dialog != null) {
      dialog.show();
      return true;
    }

    return false;
  }

  public final void dismiss() {
    if (null != dialog) {
      dialog.dismiss();
    }
  }
}
