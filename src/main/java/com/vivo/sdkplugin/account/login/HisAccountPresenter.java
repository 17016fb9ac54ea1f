/*
 * Binds one row of the previously used accounts list: the account name, the last login time, a
 * divider between rows, and click handling for selecting or deleting the row. The row's position
 * and the list's item count are fixed at construction. onBind2 expects a non-null AccountInfo.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.view.AccountItemListener;
import com.vivo.unionsdk.Logger;

import java.text.SimpleDateFormat;

public final class HisAccountPresenter extends ViewPresenter {
    /**
     * One shared listener serves both clickable views, and it reads position and actionListener
     * from this presenter at click time.
     */
    View.OnClickListener clickListener = new HisAccountClickListener(this);
    int position;
    private int itemCount;
    private TextView userNameView;
    private TextView timeView;
    private RelativeLayout accountLayout;
    private ImageView deleteButton;
    private View divider;
    AccountItemListener actionListener;

    public HisAccountPresenter(View root, int itemCount, int position, AccountItemListener actionListener) {
        super(root);
        this.position = position;
        this.actionListener = actionListener;
        this.itemCount = itemCount;
        // Views are looked up in the constructor; onInit is left empty.
        this.userNameView = (TextView)this.findView("user_name");
        this.timeView = (TextView)this.findView("last_logon_time");
        this.accountLayout = (RelativeLayout)this.findView("account_layout");
        this.deleteButton = (ImageView)this.findView("del_his_account_btn");
        this.divider = this.findView("his_user_line");
    }

    private static String formatTime(long time) {
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone. The
        // output has the form year/month/day hour:minute, with hours on a 24-hour clock.
        return (new SimpleDateFormat("yyyy/MM/dd HH:mm")).format(time);
    }

    @Override
    protected void onInit(View view) {
    }

    @Override
    protected void onBind2(Object obj) {
        AccountInfo userInfo = (AccountInfo)obj;
        Logger.debug("HisAccountPresenter", "onBind(),--- userInfo:" + userInfo);
        // With no stored login time the label is hidden, though its text is still set to the
        // current time.
        if(TextUtils.isEmpty(userInfo.getLastLoginTime())) {
            this.timeView.setVisibility(View.GONE);
            this.timeView.setText(formatTime(System.currentTimeMillis()));
        } else {
            this.timeView.setVisibility(View.VISIBLE);
            // The stored time is parsed as epoch milliseconds. A non-numeric value makes this bind
            // throw NumberFormatException.
            this.timeView.setText(formatTime(Long.parseLong(userInfo.getLastLoginTime())));
        }

        // Only the last row, at position itemCount - 1, hides its divider. For example, with 3
        // items, rows 0 and 1 show it and row 2 does not.
        if(this.position == this.itemCount - 1) {
            this.divider.setVisibility(View.GONE);
        } else {
            this.divider.setVisibility(View.VISIBLE);
        }

        this.userNameView.setText(userInfo.getAccount());
        this.accountLayout.setOnClickListener(this.clickListener);
        this.deleteButton.setOnClickListener(this.clickListener);
    }
}
