/*
 * Withdraws the chain amount of the account passed in the Intent, guarded by an SMS code sent to a
 * phone number. loadAccount reads the "account" extra, shows its address and asks ChainNumTask for
 * the amount, which fills both eggNumView and eggView. The get-code button runs MsgAuthCodeTask
 * and starts its BlockChainCounterTextView countdown only on success; the tick listener shows the
 * seconds left and then restores the label. The extract button checks phone, amount and code in
 * that order and sends them with the address to ExtractChainTask. Success toasts, dispatches
 * file_account_chang and finishes, while any task error is just toasted.
 */
package com.tortemex.fread.blockchain.view.extractchain;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.view.counter.OnTickListener;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.request.ChainNumTask;
import com.tortemex.fread.blockchain.request.ExtractChainTask;
import com.tortemex.fread.blockchain.request.MsgAuthCodeTask;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.widget.BlockChainCounterTextView;
import com.tortemex.fread.framework.FrameworkApp;

/**
 * 提取
 */

@Instrumented
public class FYExtractChainActivity extends FYBaseBlockChainActivity implements View.OnClickListener {
    private View extractButton;
    private EditText phoneInput,smsCodeInput;
    private TextView eggView,addressView,eggNumView;
    private BlockChainCounterTextView getSmsButton;
    /**
     * Null when the Intent has no "account" extra; loadAccount then returns early and no amount is
     * fetched.
     */
    private AccountInfo accountInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyextract_chain;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        extractButton = findViewById(R.id.extract_extractchain);
        phoneInput = (EditText)findViewById(R.id.extract_phone);
        smsCodeInput = (EditText)findViewById(R.id.extract_sms_code);
        eggView = (TextView)findViewById(R.id.extract_egg);
        addressView = (TextView)findViewById(R.id.extract_egg_address);
        getSmsButton = (BlockChainCounterTextView)findViewById(R.id.extract_getsms);
        eggNumView = (TextView)findViewById(R.id.extract_egg_num);
        bindClickListeners();
        loadAccount();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FYExtractChainActivity.class);
        // Two buttons share this listener, and the view id picks the action.
        if(v.getId() == R.id.extract_getsms){
            requestSmsCode();
        }else if (v.getId() == R.id.extract_extractchain){
            submitExtract();
        }
    }
    private void bindClickListeners() {
        extractButton.setOnClickListener(this);
        getSmsButton.setOnClickListener(this);
        // The tick listener is attached here, before any start() call, so onStart, onTick and
        // onFinish reach it from the first countdown.
        setupCounter();
    }
    private void setupCounter(){
        getSmsButton.setOnTickListener(new OnTickListener() {
            // Nothing changes at start; the first onTick replaces the label almost at once because
            // the timer fires with no delay.
            @Override
            public void onStart(int time) {

            }

            @Override
            public void onTick(int time) {
              // Shows the bare number of seconds left, e.g. 59 right after start with the default
              // 60.
              getSmsButton.setText(""+time);
            }

            @Override
            public void onFinish() {
                // Restores the get-code label once the count reaches 0 or the view is detached.
                getSmsButton.setText(getResources().getString(R.string.fy_exceptiongal_get_code));
            }
        });
    }
    private void submitExtract(){
        String phone = phoneInput.getText().toString();
        // Checks run phone, then amount, then SMS code; the first failure shows its own toast and
        // stops.
        if (phone==null || phone.equals("")){
            KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_phonenum), false);
            return;
        }
        // The amount is read from eggView, which loadEggNum fills with the same value as
        // eggNumView.
        String egg = eggView.getText().toString();
        if (egg==null || egg.equals("")){
            KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_please_enter_the_number_of_extracted_eggs), false);
            return;
        }
        String smsCode = smsCodeInput.getText().toString();
        if (smsCode!=null && !smsCode.equals("")){
            // Arguments go in the order amount, phone, code, account address.
            new ExtractChainTask(this, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_extracted_eggs_success),false);
                    EventCenter.getInstance().dispatchEmptyEvent("file_account_chang");
                    finish();
                }

                @Override
                public void onError(String errorInfo) {
                    KeystoreUtils.showToast(errorInfo, false);
                }
            },egg,phone,smsCode,accountInfo.getAddress());
        }else {
            KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_code), false);
        }
    }
    private void requestSmsCode(){
        String phone = phoneInput.getText().toString();
        // The code request needs only a non-empty phone. The countdown starts in onResult, so a
        // failed request leaves the button enabled for another try.
        if (phone != null && !phone.equals("")){
            new MsgAuthCodeTask(this, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    getSmsButton.start();
                }

                @Override
                public void onError(String errorInfo) {
                    KeystoreUtils.showToast(errorInfo,false);
                }
            },phone);
        }else {
            KeystoreUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_phonenum), false);
        }
    }
    /**
     * ChainNumTask gets only the activity and callback, no address; the result is cast to String
     * for both views.
     */
    private void loadEggNum(){
        new ChainNumTask(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                eggNumView.setText((String)result);
                eggView.setText((String)result);
            }

            @Override
            public void onError(String errorInfo) {
                KeystoreUtils.showToast(errorInfo, false);
            }
        });
    }
    private void loadAccount(){
        Intent intent = getIntent();
        if (intent != null) {
            accountInfo = (AccountInfo)intent.getSerializableExtra("account");
            // Unlike the reward page, a missing account neither toasts nor finishes; the page
            // stays open with its fields unfilled.
            if (accountInfo == null) return;
            addressView.setText(accountInfo.getAddress());
            // Fetched only after the address is shown, so it never runs without an account.
            loadEggNum();
        }
    }
}
