/*
 * Static helpers that each start one account screen with an explicit Intent. The four helpers that
 * take an AccountInfo attach it under the "account" extra. Only openCreateSuccess starts its
 * screen for a result and requires an Activity; the others accept any Context.
 */
package com.tortemex.fread.blockchain.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountActivity;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreatAccountActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreateAccountSuccessActivity;
import com.tortemex.fread.blockchain.view.exceptional.FYExceptionalActivity;
import com.tortemex.fread.blockchain.view.extractchain.FYExtractChainActivity;

/**
 * 功能：跳转页面
 */

public class AccountNavigator {
    public static void openCreateSuccess(Activity activity , AccountInfo accountInfo){
        Intent i=new Intent(activity , FYCreateAccountSuccessActivity .class);
        // putExtra with an AccountInfo only compiles if that type is Serializable or Parcelable,
        // so it has to stay one of them.
        i.putExtra("account" , accountInfo);
        // Request code 32 is the value the calling activity must check in onActivityResult to pick
        // up this screen's result.
        activity.startActivityForResult(i , 32);
    }

    public static void openAccountList(Context activity){
        Intent i=new Intent(activity , FYAccountActivity.class);
        activity.startActivity(i);
    }

    public static void openAccountDetails(Context activity, AccountInfo accountInfo){
        Intent i=new Intent(activity , FYAccountDetailsActivity.class);
        i.putExtra("account" , accountInfo);
        activity.startActivity(i);
    }

    public static void openCreateAccount(Context activity){
        Intent i=new Intent(activity , FYCreatAccountActivity.class);
        activity.startActivity(i);
    }

    public static void openExceptional(Context context, AccountInfo accountInfo){
        Intent i=new Intent(context , FYExceptionalActivity.class);
        i.putExtra("account" , accountInfo);
        context.startActivity(i);
    }

    public static void openExtractChain(Context context , AccountInfo accountInfo){
        Intent i=new Intent(context , FYExtractChainActivity.class);
        i.putExtra("account" , accountInfo);
        context.startActivity(i);
    }

}
