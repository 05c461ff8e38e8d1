/*
 * Static helpers for subclasses that read and write Cursor and ContentValues columns, some of them
 * through one CipherHelper shared by all subclasses and keyed from the device id. Encryption and
 * decryption errors are printed and swallowed. A value that cannot be encrypted is stored as
 * given, and a value that cannot be decrypted is returned as stored, so a column may hold either
 * form and the getters accept both.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.crypto.CipherHelper;
import com.tencent.ysdk.crypto.CodecUtils;
import com.tencent.ysdk.shell.framework.SdkContext;

public abstract class EncryptedDbHelper {
    protected static CipherHelper sharedCipher;

    /**
     * Creates the cipher on first use; if construction throws, the field stays null and the next
     * call tries again.
     */
    protected static CipherHelper getCipher() {
        try {
            if (sharedCipher == null) {
                sharedCipher = new CipherHelper(getCipherKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sharedCipher;
    }

    /**
     * A failure in either step is printed, and the method carries on with that step's initial
     * value instead of throwing.
     */
    protected static byte[] getCipherKey() {
        String deviceId = "";
        try {
            deviceId = DeviceIdUtil.getDeviceId(SdkContext.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] key = new byte[0];
        try {
            key = CodecUtils.getKeyBytes(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    protected static String getStringColumn(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    protected static void putNonNullString(ContentValues values, String columnName, String value) {
        // Null and empty both become "", so the column is never written as null.
        value = TextUtils.isEmpty(value) ? "" : value;
        values.put(columnName, value);
    }

    protected static String getDecryptedColumn(Cursor c, String name) {
        return decryptString(getStringColumn(c, name));
    }

    protected static String decryptString(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            // Null or empty input comes back unchanged, with no cipher work.
            return encrypted;
        }

        try {
            byte[] decrypted = getCipher().decrypt(encrypted);
            if (decrypted != null) {
                // Uses the platform default charset, matching value.getBytes() in
                // putEncryptedString.
                return new String(decrypted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }



    protected static void putIntValue(ContentValues values, String columnName, int value) {
        values.put(columnName, value);
    }

    protected static void putLongValue(ContentValues values, String columnName, long value) {
        values.put(columnName, value);
    }

    protected static long getLongColumn(Cursor c, String name) {
        return c.getLong(c.getColumnIndex(name));
    }

    protected static void putEncryptedString(ContentValues values, String columnName, String value) {
        String encrypted = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                encrypted = getCipher().encrypt(value.getBytes());
                if (TextUtils.isEmpty(encrypted)) {
                    encrypted = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
                encrypted = value;
            }
        }
        values.put(columnName, encrypted);
    }
}
