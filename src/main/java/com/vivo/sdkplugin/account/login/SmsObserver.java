/*
 * Fills in the verification code automatically. On a change under the observed SMS content it
 * reads the body of the newest inbox message. If that body contains the localized
 * verification-code marker, it copies the six characters after the first full-width comma into the
 * presenter's code input. Errors while querying or slicing are logged and swallowed, and the
 * cursor is closed in the finally block.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;

final class SmsObserver extends ContentObserver {
    final FindVerifyCodePresenter presenter;
    private Context context;

    public SmsObserver(FindVerifyCodePresenter presenter, Context context, Handler handler) {
        super(handler);
        this.presenter = presenter;
        this.context = context;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.info("FindVerifyCodePresenter", "SMS onChange");

        Cursor cursor = null;
        try {
            String[] projection = new String[]{"body"}; //message内容
            cursor = context.getContentResolver()
                    .query(Uri.parse("content://sms/inbox"), projection, null, null, "date desc"); //最新一条
            // An empty inbox or a null cursor leaves the input unchanged.
            if(cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    String value = cursor.getString(0);
                    Logger.debug("FindVerifyCodePresenter", "onChange(), get first msg");
                    if(!TextUtils.isEmpty(value) && value.contains(ResourceUtils.getString("vivo_msg_verify_code"))) {
                        // the code is the six characters after the first full-width comma
                        int leftPos = value.indexOf("，") + 1;
                        int rightPos = leftPos + 6;
                        // If the comma sits at index 10, characters 11 to 16 are taken. With no
                        // comma, indexOf gives -1 and leftPos is 0, so the first six characters
                        // are taken. If fewer than six characters follow leftPos, substring throws
                        // StringIndexOutOfBoundsException, which the catch below logs.
                        String code = value.substring(leftPos, rightPos);
                        Logger.debug("FindVerifyCodePresenter", "onChange(), left: " + leftPos + " right: " + rightPos);
                        // setText fires PhoneInputWatcher, which enables the next step if the code
                        // is valid.
                        this.presenter.codeInput.setText(code);
                        this.presenter.codeInput.setSelection(this.presenter.codeInput.getText().toString().length());
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("FindVerifyCodePresenter", "onChange error:" + e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }
}
