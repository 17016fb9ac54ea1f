/*
 * Runs the first page of the account-information form, which has nine text fields about the
 * device, the game role and a payment. The right button's listener calls checkInputs, then
 * collectParams, and hands the resulting map to the InputSubmitCallback set through setCallback. A
 * length watcher caps the IMEI field. onBind2 ignores its argument, so this presenter holds no
 * bound data.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.unionsdk.ResourceUtils;

import java.util.HashMap;

public final class FindInfoInputPresenter extends ViewPresenter {
    private View inputLayout;
    /**
     * Null until setCallback is called, and while it is null the right button has no effect.
     */
    InputSubmitCallback callback;
    EditText exchangeNumInput;
    EditText gameNameInput;
    EditText hallAreaInput;
    EditText imeiInput;
    EditText roleClassInput;
    EditText roleLevelInput;
    EditText roleNameInput;
    private TextView rightButton;
    EditText topUpAmountInput;
    EditText topUpDateInput;

    public final void setCallback(InputSubmitCallback inputSubmitCallback) {
        this.callback = inputSubmitCallback;
    }

    @Override
    protected final void onInit(View view) {
        this.inputLayout = ResourceUtils.findView("vivo_find_info_input_total_layout", view);
        this.rightButton = (TextView) findView("titleRightBtn");
        this.imeiInput = (EditText) findView("imei_num_input");
        this.gameNameInput = (EditText) findView("game_num_input");
        this.roleNameInput = (EditText) findView("role_num_input");
        this.roleLevelInput = (EditText) findView("role_level_input");
        this.roleClassInput = (EditText) findView("role_classes_input");
        this.hallAreaInput = (EditText) findView("the_hall_input");
        this.topUpAmountInput = (EditText) findView("top_up_amount_input");
        this.topUpDateInput = (EditText) findView("top_up_date_input");
        // The same resource name is looked up for the commit presenter's e-mail field.
        this.exchangeNumInput = (EditText) findView("exchange_num_input");
        this.rightButton.setOnClickListener(new FindInfoInputClickListener(this));
        this.imeiInput.addTextChangedListener(new ImeiLengthWatcher(this));
    }

    @Override
    protected final void onBind2(Object obj) {
    }

    public final void showView() {
        this.inputLayout.setVisibility(View.VISIBLE);
    }

    public final void hideView() {
        this.inputLayout.setVisibility(View.GONE);
    }

    public FindInfoInputPresenter(View view) {
        super(view);
    }

    // Shows a toast for the first empty field and returns false; true when all fields are filled
    boolean checkInputs() {
        Context context;
        String str;
        // Fields are checked in screen order, and only the first empty one is reported, each with
        // its own fixed message. A field of only spaces counts as empty.
        if (TextUtils.isEmpty(this.imeiInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199IMEI\u7801";
        } else if (TextUtils.isEmpty(this.gameNameInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u6e38\u620f\u540d\u79f0";
        } else if (TextUtils.isEmpty(this.roleNameInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u89d2\u8272\u540d\u79f0";
        } else if (TextUtils.isEmpty(this.roleLevelInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u89d2\u8272\u7b49\u7ea7";
        } else if (TextUtils.isEmpty(this.roleClassInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u89d2\u8272\u804c\u4e1a";
        } else if (TextUtils.isEmpty(this.hallAreaInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u6240\u5728\u5927\u5385";
        } else if (TextUtils.isEmpty(this.topUpAmountInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u5145\u503c\u91d1\u989d";
        } else if (TextUtils.isEmpty(this.topUpDateInput.getText().toString().trim())) {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u5145\u503c\u65f6\u95f4";
        } else if (!TextUtils.isEmpty(this.exchangeNumInput.getText().toString().trim())) {
            return true;
        } else {
            context = this.context;
            str = "\u8bf7\u586b\u5199\u4ea4\u6613\u53f7";
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, str, 0).show();
        return false;
    }

    /**
     * Assumes checkInputs has passed. It trims each field again but does not validate anything.
     */
    HashMap collectParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("imei", this.imeiInput.getText().toString().trim());
        hashMap.put("gamename", this.gameNameInput.getText().toString().trim());
        hashMap.put("rolename", this.roleNameInput.getText().toString().trim());
        hashMap.put("rolelevel", this.roleLevelInput.getText().toString().trim());
        hashMap.put("roleprofession", this.roleClassInput.getText().toString().trim());
        hashMap.put("gamearea", this.hallAreaInput.getText().toString().trim());
        // Amount, date and the last field are joined with underscores into one payrecord value.
        // For example, 30, 0101 and 123 give 30_0101_123.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.topUpAmountInput.getText().toString().trim());
        stringBuilder.append("_");
        stringBuilder.append(this.topUpDateInput.getText().toString().trim());
        stringBuilder.append("_");
        stringBuilder.append(this.exchangeNumInput.getText().toString().trim());
        hashMap.put("payrecord", stringBuilder.toString());
        return hashMap;
    }
}
