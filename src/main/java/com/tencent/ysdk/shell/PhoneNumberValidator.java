/*
 * Checks mobile numbers by country prefix. Only +86 is recognised, and a null or empty prefix is
 * treated as +86.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class PhoneNumberValidator {

    public static boolean isChinaMobile(String phone) {
        return isValidPhone("+86", phone);
    }

    public static boolean isValidPhone(String prefix, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return TextUtils.isEmpty(prefix) ? matchesRegion("+86", phone) : matchesRegion(prefix, phone);
    }

    private static boolean matchesRegion(@NonNull String prefix, @NonNull String phone) {
        switch (prefix) {
            case "+86":
                return isMainlandMobile(phone);
            // Any other prefix is rejected, whatever the number.
            default:
                return false;
        }
    }

    private static boolean isMainlandMobile(@NonNull String phone) {
        // matches must fit the whole string: exactly 11 digits starting with 1, so a number
        // containing spaces or '+86' fails.
        return phone.matches("1[0-9]{10}");
    }

}
