/*
 * One account row: name, balance, a masked address with a show/hide checkbox, a copy button and a
 * withdraw button. setData stores the AccountInfo and fills the views, and the click listeners
 * read that stored account later, so the withdraw button does nothing before setData.
 * setWithdrawalMode picks which screen the withdraw button opens. setItemClickListener makes the
 * whole row open the details page for the stored account.
 */
package com.tortemex.fread.blockchain.view.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.config.AccountNavigator;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.widget.FYEncryptTextView;
import com.tortemex.fread.framework.FrameworkApp;

public class FYAccountItemView extends LinearLayout {
    //名称
    private TextView nameView;
    //复制按钮
    private View copyButton;
    //隐藏显示
    private CheckBox seeCheckBox;
    //提款
    private TextView withdrawalsView;
    //余额
    private TextView balanceView;
    //钱包地址
    private FYEncryptTextView addressView;
    //是否显示提现布局
    private boolean withdrawalMode = false;

    private AccountInfo account;

    public FYAccountItemView(Context context) {
        this(context, null);
    }

    public FYAccountItemView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this layout must come before initViews, because findViewById searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_account_item_view_layout, this);
        initViews();
        withdrawalsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYAccountItemView.class);
                if (null == account) {
                    return;
                }

                // With withdrawalMode true the button opens openExceptional, otherwise
                // openExtractChain; both require a non-null address.
                if (withdrawalMode) {
                    if (null != account.getAddress()) {
                        AccountNavigator.openExceptional(getContext(), account);
                    }
                } else {
                    if (null != account.getAddress()) {
                        AccountNavigator.openExtractChain(getContext(), account);
                    }
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initViews() {
        //名称
        nameView = (TextView) findViewById(R.id.account_item_name);
        //复制按钮
        copyButton = findViewById(R.id.account_item_copy_account);
        //显示隐藏
        seeCheckBox = (CheckBox) findViewById(R.id.account_item_see_account);
        //提现
        withdrawalsView = (TextView) findViewById(R.id.account_item_withdrawals);
        //余额
        balanceView = (TextView) findViewById(R.id.account_item_balance);
        //账户地址
        addressView = (FYEncryptTextView) findViewById(R.id.account_item_account);
        bindListeners();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        seeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only asks addressView to redraw; the checked state itself is not passed.
                addressView.refresh();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYAccountItemView.class);
                // Copies the address field of addressView, which is the value last given to
                // setAccount.
                KeystoreUtils.copyToClipboard(addressView.address);
            }
        });
    }

    public void setItemClickListener() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYAccountItemView.class);
                AccountNavigator.openAccountDetails(getContext(), account);
            }
        });
    }

    /**
     * Whatever the flag, the label becomes fy_exceptiongal and the copy button and checkbox are
     * made visible; only the withdraw click target depends on the flag.
     */
    public void setWithdrawalMode(boolean withdrawalMode) {
        this.withdrawalMode = withdrawalMode;
        withdrawalsView.setText(FrameworkApp.appContext.getString(R.string.fy_exceptiongal));
        copyButton.setVisibility(VISIBLE);
        seeCheckBox.setVisibility(VISIBLE);
    }

    public AccountInfo getAccount() {
        return account;
    }

    public void setAccount(String address) {
        // Each new address is shown masked, regardless of the checkbox state.
        addressView.setAddress(address);
        addressView.showMasked();
    }

    public void setAccountName(String name) {
        this.nameView.setText(name);
    }

    public void setBalance(String balance) {
        this.balanceView.setText(balance);
    }


    public void setData(AccountInfo data) {
        // A null record is ignored and the previous account stays in place. A null name is shown
        // as an empty string.
        if (null == data) {
            return;
        }
        this.account = data;
        setAccount(data.getAddress());
        setBalance(data.getBalance());
        setAccountName(null == data.getAccountName() ? "" : data.getAccountName());
    }
}
