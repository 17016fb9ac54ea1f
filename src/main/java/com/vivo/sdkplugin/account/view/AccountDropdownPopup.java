/*
 * Builds a vertical LinearLayout of rows inside a focusable PopupWindow that drops down below the
 * anchor view. Each row gets a HisAccountPresenter that knows its index and the row count and
 * reports taps back through onItemClick. The popup then updates its own copy of the list and tells
 * the HisAccountActionListener.
 */
package com.vivo.sdkplugin.account.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.login.HisAccountPresenter;
import com.vivo.unionsdk.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dropdown of the accounts signed in before, under the account field: a tap picks an account
 * and closes the list, the delete button removes its row.
 */
public final class AccountDropdownPopup implements AccountItemListener {
    private final View anchor;
    private final HisAccountActionListener listener;
    private final LinearLayout list;
    private final PopupWindow popupWindow;
    private List<AccountInfo> accounts = new ArrayList<AccountInfo>();

    public AccountDropdownPopup(Activity activity, View anchor, HisAccountActionListener listener) {
        this.anchor = anchor;
        this.listener = listener;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // The window is focusable, accepts outside touches and has a transparent background, so a
        // tap outside it closes it.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setAccounts(List accounts) {
        // The list is copied, so later changes to the caller's list cannot shift the positions the
        // rows report.
        this.accounts = new ArrayList<AccountInfo>(accounts);
        list.removeAllViews();
        for (int i = 0; i < this.accounts.size(); i++) {
            View row = ResourceUtils.inflate("vivo_his_account_item", list);
            list.addView(row);
            // Rows are rebuilt from scratch on every call, so each reported position always
            // matches an index in accounts.
            new HisAccountPresenter(row, this.accounts.size(), i, this).bind(this.accounts.get(i));
        }
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onItemClick(boolean delete, int position) {
        // Example: deleting position 1 of three accounts tells the listener, leaves two and
        // rebuilds the rows, so the old third row now reports position 1.
        AccountInfo account = accounts.get(position);
        if (delete) {
            listener.onAccountDeleted(account);
            accounts.remove(position);
            // Deleting the last account closes the popup instead of showing an empty list.
            if (accounts.isEmpty()) {
                popupWindow.dismiss();
            } else {
                setAccounts(accounts);
            }
        } else {
            // The popup closes before the listener fills the form.
            popupWindow.dismiss();
            listener.onAccountSelected(account);
        }
    }
}
