/*
 * Screen for making a new account from a password typed twice, or for picking a keystore file
 * instead. Creating hides the keyboard, validates both fields, then runs CreateAccountTask with
 * the trimmed password. On success it records the address in BlockAccountStore and opens the
 * success screen; on failure it toasts the message. A picker result with request 0x11 sends the
 * first chosen path out through EventCenter and finishes, request 0x20 only finishes, and any
 * granted permission result reopens the picker.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.util.CommonUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.request.CreateAccountTask;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.widget.filepicker.constant.FilePickerConstants;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.List;

@Instrumented
public class FYCreatAccountActivity extends FYBaseBlockChainActivity implements View.OnClickListener {
    /**
     * Assigned in initView, which also attaches this activity as the click listener of both
     * buttons.
     */
    private EditText passwordInput;
    private EditText confirmInput;
    private View chooseFilesButton;
    private View createButton;

    private void setClickListeners() {
        chooseFilesButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
    }

    private void chooseFile() {
        KeystoreUtils.showFilePicker(this);
    }

    /**
     * Nothing is sent to the task unless checkPasswords returns true; its failures have already
     * shown their own toast.
     */
    private void createAccount() {
        CommonUtils.hideSoftKeyboard(this);
        if (checkPasswords()) {
            // The callback has two overloads: the Object one receives the created AccountInfo, the
            // String one an error message to toast.
            new CreateAccountTask(this, new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    AccountInfo account = (AccountInfo) obj;
                    // Only the address is kept in the store; the full AccountInfo travels to the
                    // success screen through the navigator.
                    BlockAccountStore.addAccount(account.getAddress());
                    AccountNavigator.openCreateSuccess(FYCreatAccountActivity.this, account);
                }

                @Override
                public void onResult(String msg) {
                    CommonUtils.showToast(msg, false);
                }
            }, passwordInput.getText().toString().trim());
        }
    }

    /**
     * 检查用户输入的密码
     */
    private boolean checkPasswords() {
        // Checks run in order: mismatch, then empty, then length under 8. Since equality holds by
        // then, one empty field means both are empty. Example: "abc123" in both fields passes
        // equality but fails on length (6 < 8). The check uses the untrimmed text, while
        // createAccount passes the trimmed text to the task.
        if (passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
            if (passwordInput.getText().toString().equals("") || confirmInput
                    .getText().toString().equals("")) {
                KeystoreUtils.showToast(
                        FrameworkApp.application.getString(R.string.fy_intput_password), false);
            } else if (passwordInput.getText().toString().length() < 8) {
                KeystoreUtils.showToast(
                        FrameworkApp.application.getString(R.string.fy_blockchain_password_detail),
                        false);
            } else {
                return true;
            }
        } else {
            KeystoreUtils.showToast(
                    FrameworkApp.application.getString(R.string.fy_blockchain_password_fail_detail),
                    false);
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fycreat_account;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        passwordInput = findViewById(R.id.create_account_password);
        confirmInput = findViewById(R.id.create_account_confirm_password);
        chooseFilesButton = findViewById(R.id.fy_create_account_btn_choose_files);
        createButton = findViewById(R.id.fy_create_account_btn_create_account);
        setClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and the screen stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x11) {
                // Only the first selected path is forwarded under the "file_account_addres" event,
                // and the screen closes right after.
                List<String> paths = data.getStringArrayListExtra(FilePickerConstants.EXTRA_PATHS);
                EventCenter.getInstance().dispatchEvent("file_account_addres", paths.get(0));
                finish();
            }

            if (requestCode == 0x20) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is recorded with the crash trail before it is dispatched by view id.
        CrashTrail.getInstance().onClickEventEnter(v,FYCreatAccountActivity.class);
        int i = v.getId();
        if (i == R.id.fy_create_account_btn_choose_files) {
            chooseFile();
        } else if (i == R.id.fy_create_account_btn_create_account) {
            createAccount();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is looked at, and any request code counts. On denial nothing
        // happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            KeystoreUtils.showFilePicker(this);
        }
    }
}
