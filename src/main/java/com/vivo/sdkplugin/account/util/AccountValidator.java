package com.vivo.sdkplugin.account.util;

import android.text.TextUtils;

/**
 * The forms' rules for account names, passwords and verification codes.
 */
public final class AccountValidator {
    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("^1\\d{10}$");
    }

    /**
     * 6 to 16 letters, digits or ASCII symbols.
     */
    public static boolean isValidPassword(String password) {
        // Example: "abc123" passes; "abc 12" fails on the space, which lies outside 0x21 to 0x7e.
        return password != null && password.matches("^[\\x21-\\x7e]{6,16}$");
    }

    /**
     * A password of one character repeated, or of digits only, or of letters only.
     */
    public static boolean isSimplePassword(String password) {
        return password.matches("^(.)\\1*$") || password.matches("^\\d+$") || password.matches("^[a-zA-Z]+$");
    }

    /**
     * The codes sent by SMS: 6 digits.
     */
    public static boolean isValidVerifyCode(String code) {
        // Example: "012345" passes; "12345" and "1234567" fail.
        return code != null && code.matches("^\\d{6}$");
    }
}
