/*
 * Shows the account passed in the launching Intent under the "account" extra, with its address in
 * an FYEncryptTextView and its balance, and sends an amount typed by the user to a destination
 * address. initView finds the views, hooks the submit button and then loads the account, so
 * accountInfo is set before any click can reach submitExceptional. Submitting checks both inputs
 * for emptiness, asks for a password through PasswordDialog and passes everything to
 * ExceptionalTask. A null task result broadcasts file_account_chang through EventCenter and closes
 * the page, while errors are only toasted.
 */
package com.tortemex.fread.blockchain.view.exceptional;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.EventCenter;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.request.ExceptionalTask;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.dialog.PasswordDialog;
import com.tortemex.fread.blockchain.view.widget.FYEncryptTextView;
import com.tortemex.fread.framework.FrameworkApp;

/**
 * 打赏页
 */
@Instrumented
public class FYExceptionalActivity extends FYBaseBlockChainActivity implements View.OnClickListener {
    private FYEncryptTextView addressView;
    private TextView accountAddressView, balanceView;
    private View submitButton;
    private android.widget.EditText toAddressInput, chainInput;

    /**
     * Set only by loadAccount from the Intent; submitExceptional and the password callback read it
     * later.
     */
    private AccountInfo accountInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyexceptional;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        addressView = (FYEncryptTextView)findViewById(R.id.exceptiona_exceptiona_address);
        toAddressInput = (EditText)findViewById(R.id.exceptiona_exceptiona_toaddress);
        chainInput = (EditText)findViewById(R.id.exceptiona_exceptiona_chain);
        accountAddressView = (TextView)findViewById(R.id.exceptiona_exceptiona_chain_num);
        submitButton = findViewById(R.id.exceptiona_exceptiona_btn);
        balanceView = (TextView)findViewById(R.id.exceptiona_exceptiona_chains);
        bindClickListeners();
        loadAccount();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FYExceptionalActivity.class);
        // Only the submit button is registered with this listener, so only its id is handled.
        if(v.getId() == R.id.exceptiona_exceptiona_btn){
            submitExceptional();
        }
    }

    /**
     * Creates an ExceptionalTask with sender, destination, amount, password and key. A non-null
     * result is cast to String and fed back as the publicKey of a new call, so the task is created
     * again with that key. A null result ends the chain: the account-changed event is dispatched
     * and the page finishes. Errors show a toast and leave the page open for another try.
     */
    private void sendExceptional(final String password,final String address,final String toAddress,final String chainNum ,final String publicKey){
        new ExceptionalTask(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result!=null){
                    String key = (String) result;
                    sendExceptional(password, address, toAddress, chainNum, key);
                }else {
                    EventCenter.getInstance().dispatchEmptyEvent("file_account_chang");
                    finish();
                }
            }

            @Override
            public void onError(String errorInfo) {
                KeystoreUtils.showToast(errorInfo, false);
            }
        }, address, toAddress, chainNum, password, publicKey);
    }
    private void loadAccount(){
        Intent intent = getIntent();
        if (intent!=null){
            // getSerializableExtra yields null when the caller put no "account" extra, and the
            // else branch treats that as a failure.
            accountInfo = (AccountInfo)intent.getSerializableExtra("account");
            if (accountInfo!=null){
                addressView.setAddress(accountInfo.getAddress());
                balanceView.setText(accountInfo.getBalance());
            }else {
                // Without an account nothing can be submitted, so the page asks the user to try
                // again and closes.
                KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_try_again), false);
                finish();
            }

        }
    }
    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
    }
    private void submitExceptional(){
        final String address = accountInfo.getAddress();
        final String toAddress = toAddressInput.getText().toString();
        final String  chainNum = chainInput.getText().toString();

        // Only the empty string is rejected; whitespace-only input reaches the task unchanged.
        if (toAddress.equals("")){
            KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_fill_in_a_reward_income_account), false);
            return;
        }
        if (chainNum.equals("")){
            KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_fill_in_the_number_of_eggs), false);
            return;
        }
        // The inputs are captured before the dialog opens, so edits made while it is showing are
        // not sent; the public key is read only when the user confirms.
        final PasswordDialog dialog = new PasswordDialog(this);
        dialog.show();
        dialog.setCallback(new PasswordDialog.PasswordCallback() {
            @Override
            public void onConfirm(String password) {
                sendExceptional(password,address,toAddress,chainNum,accountInfo.getPublicKey());
            }
        });
    }
}
