/*
 * Persists Serializable objects in a private SharedPreferences file by Java-serializing them and
 * storing the bytes as uppercase hex strings. putObject serializes, hex-encodes and commits;
 * getObject reads the hex, decodes it and deserializes. Both public methods and the preference
 * lookup are static synchronized, so they share the class lock.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorageHelper {
    /**
     * Name of the SharedPreferences file that holds every stored object.
     */
    private static String spName = "OBJECT_STORAGE_SP";
    @Nullable
    private synchronized static SharedPreferences getPreferences() {
        SharedPreferences ret = null;
        try {
            ret = SdkContext.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            Logger2.debug("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
        return ret;
    }

    /**
     * Accepts only '0'-'9' and 'A'-'F'; callers uppercase the input first, and null marks an
     * invalid digit.
     */
    private static Integer hexDigitValue(char digitChar) {
        if (digitChar >= '0' && digitChar <= '9') {
            return digitChar - '0';
        } else if (digitChar >= 'A' && digitChar <= 'F') {
            return (digitChar - 'A') + 10;
        }
        return null;
    }

    /**
     * Example: 'F' gives 15*16 = 240, the high half of a byte.
     */
    private static Integer hexHighNibble(char digitChar) {
        Integer value = hexDigitValue(digitChar);
        if (value == null) {
            return null;
        }
        value = value * 16;
        return value;
    }

    /**
     * Odd lengths and non-hex characters yield null. Example: "0aff" becomes "0AFF", giving bytes
     * 0x0A and 0xFF.
     */
    static byte[] hexToBytes(String hex) {
        String upperHex = hex.toUpperCase().trim();
        if (upperHex.length() % 2 != 0) {
            return null;
        }

        byte[] bytes = new byte[upperHex.length() / 2];

        for (int i = 0; i < upperHex.length(); i++) {
            Integer high = hexHighNibble(upperHex.charAt(i));
            if (high == null) {
                return null;
            }
            // The loop consumes two characters per byte; this increment plus the loop's own
            // advances i by 2 each pass.
            i += 1;
            Integer low = hexDigitValue(upperHex.charAt(i));
            if (low == null) {
                return null;
            }
            int value = high + low;
            // i now points at the low digit, which is always odd, so i/2 is the byte index: i=1
            // maps to 0 and i=3 maps to 1.
            bytes[i / 2] = (byte)value;
        }

        return bytes;
    }
    /**
     * Returns null for a missing key, an empty value, or any exception while decoding or
     * deserializing.
     */
    public synchronized static Object getObject(String key) {
        try {
        SharedPreferences sp = getPreferences();
        if (sp == null)
            return null;
        if (sp.contains(key)) {
            String str = sp.getString(key, "");
            if (!TextUtils.isEmpty(str)) {
                byte[] buffer = hexToBytes(str);
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        }
        return null;
        } catch(Exception ex) {
            return null;
        }
    }
    /**
     * Example: byte 10 becomes "a", padded to "0A"; byte -1 is masked to 255 and becomes "FF".
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        }

        // The capacity is only an initial size; the buffer grows to twice that.
        StringBuffer hex = new StringBuffer(bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            int b = 0xff & bytes[i];
            String value = Integer.toHexString(b);
            if (value.length() < 2) {
                hex.append(0);
            }
            hex.append(value.toUpperCase());
        }

        return hex.toString();
    }
    /**
     * An object that cannot be serialized raises an IOException, which is logged, and nothing is
     * written. commit writes synchronously.
     */
    public synchronized static void putObject(String key, Object obj) {
        try {
        SharedPreferences sp = getPreferences();
        if (sp == null)
            return;
        SharedPreferences.Editor editor = sp.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        String str = bytesToHex(baos.toByteArray());
        editor.putString(key, str);
        editor.commit();
        } catch (IOException ex) {
            Logger2.debug("YSDK.ObjectStorageHelper", ex.getLocalizedMessage());
        }
    }
}
