/*
 * A TextView that shows a wallet address either in full or with everything but its last four
 * characters replaced by asterisks, switching between the two each time setAddress or refresh
 * runs.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示钱包地址
 */
@SuppressLint("AppCompatCustomView")
public class FYEncryptTextView extends TextView {
    /**
     * Last masked string shown; setAddress compares the current text with it to pick the next
     * mode.
     */
    public String maskedText = "";
    public String address;

    public FYEncryptTextView(Context context) {
        super(context);

    }

    public FYEncryptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-applies setAddress with the stored address, so each call flips between plain and masked.
     */
    public void refresh() {
        if (address == null) {
            return;
        }

        setAddress(this.address);
    }

    public void setAddress(String address) {
        this.address = address;

        if (this.address == null) {
            return;
        }
        String currentText = this.getText().toString();


        // While the view's text is still empty it equals the initial maskedText, so the first call
        // shows the plain address.
        if (currentText.equals(maskedText)) {
            showPlain();
        } else {
            showMasked();
        }
    }

    /**
     * 显示为隐私数据
     */
    public void showMasked() {
        if (this.address == null) {
            return;
        }

        // Needs at least four characters. E.g. "abcd5678" has its prefix "abcd" replaced by 30
        // asterisks, leaving the asterisks followed by "5678".
        this.maskedText = this.address.replaceAll(this.address.substring(0, this.address.length() - 4), "******************************");
        this.setText(this.maskedText);
    }

    /**
     * 显示真实钱包地址
     */
    public void showPlain() {
        if (this.address == null) {
            return;
        }
        this.setText(this.address);
    }
}
