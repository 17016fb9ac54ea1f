/*
 * Shows the address of the account passed in the "account" intent extra and offers to back it up
 * as a keystore file or skip. Backing up first asks BlockAccountStore.checkStoragePermission. If
 * that returns true, the save runs at once; otherwise backupAccount runs later from
 * onRequestPermissionsResult once a permission is granted. The save's return value picks the
 * feedback. Skipping, and dismissing the backup success dialog, both set RESULT_OK and finish.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.dialog.NormalDialog;
import com.tortemex.fread.framework.FrameworkApp;

@Instrumented
public class FYCreateAccountSuccessActivity extends FYBaseBlockChainActivity implements View.OnClickListener {

    private TextView addressView;
    private AccountInfo accountInfo;
    private View backupButton;
    private View skipButton;

    private void setClickListeners() {
        skipButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
    }

    /**
     * If the intent or the extra is absent, accountInfo stays null and the address view keeps its
     * layout text.
     */
    private void loadAccount() {
        Intent intent = getIntent();
        if (intent != null) {
            accountInfo = (AccountInfo) intent.getSerializableExtra("account");
            if (accountInfo != null) {
                addressView.setText(accountInfo.getAddress());
            }
        }
    }

    private void backupAccount() {
        // The account address is used both to build the file name and as the content argument to
        // saveKeystore.
        String fileName = KeystoreUtils.buildKeystoreFileName(accountInfo.getAddress());
        int result = KeystoreUtils.saveKeystore(fileName, accountInfo.getAddress());
        // Result codes: 0 shows a backup notice toast and keeps the screen, 1 means saved, and any
        // other value is a failure toast.
        if (result == 0) {
            KeystoreUtils.showToast(
                    FrameworkApp.application.getString(R.string.fy_backup_detail), false);
            return;
        }
        if (result == 1) {
            // Passing false makes NormalDialog a single-button notice, so only its cancel-side
            // button is shown.
            NormalDialog dialog = new NormalDialog(this, false);
            // The message ends with the store's account directory joined to the file name, telling
            // the user where the keystore went.
            dialog.setTitleText(
                    FrameworkApp.application.getString(R.string.fy_backup_success)).setContentText(
                    FrameworkApp.application.getString(R.string.fy_backup_success_detail) +
                            BlockAccountStore.accountDir +
                            fileName);
            dialog.show();
            // Any dismissal, whether by its button or by touching outside, leads to skip, so a
            // successful backup always ends this screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    skip();
                }
            });
        } else {
            KeystoreUtils
                    .showToast(FrameworkApp.application.getString(R.string.fy_backup_fail), false);
        }
    }

    private void checkAndBackup() {
        if (BlockAccountStore.checkStoragePermission(this, accountInfo)) {
            backupAccount();
        }
    }

    private void skip() {
        // RESULT_OK reaches whichever activity started this one for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fycreate_account_success;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        addressView = findViewById(R.id.account_address);
        backupButton = findViewById(R.id.account_success_backup);
        skipButton = findViewById(R.id.fy_skip);
        setClickListeners();
        loadAccount();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,FYCreateAccountSuccessActivity.class);
        int i = v.getId();
        if (i == R.id.account_success_backup) {
            checkAndBackup();
        } else if (i == R.id.fy_skip) {
            skip();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial leaves the screen as it is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            backupAccount();
        }
    }
}
