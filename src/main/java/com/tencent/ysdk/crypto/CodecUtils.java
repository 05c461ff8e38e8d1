package com.tencent.ysdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key derivation for CipherHelper.
 */
public class CodecUtils {

    /** A 16-byte AES key: the MD5 of the UTF-8 text (null as ""). */
    public static byte[] getKeyBytes(String s) throws NoSuchAlgorithmException {
        // MD5 always gives 16 bytes, so the key is AES-128. null and "" yield the same key.
        return MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }
}
