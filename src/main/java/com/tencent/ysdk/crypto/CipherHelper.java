/*
 * Encrypts and decrypts byte values with AES in CBC mode under a single key held per instance.
 * Each result carries its random IV in front of the cipher text, so decrypt needs only the Base64
 * string and the same key.
 */
package com.tencent.ysdk.crypto;

import android.util.Base64;

import com.tencent.ysdk.shell.AesEncryptor;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a fixed key for stored values. encrypt gives Base64 (no wrap) of a
 * random 16-byte IV followed by the cipher text; decrypt reads the same form.
 */
public class CipherHelper {

    private static final String TRANSFORM = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final byte[] key;

    /** The key must be 16, 24 or 32 bytes. */
    public CipherHelper(byte[] key) {
        // Any length other than the three AES key sizes is rejected up front, so a wrong key fails
        // here rather than at the first encrypt or decrypt.
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
            throw new IllegalArgumentException("bad AES key length");
        }
        // The key is copied so that later changes to the caller's array do not alter this
        // instance's key.
        this.key = key.clone();
    }

    public String encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call means encrypting the same bytes twice gives two different
        // strings.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = AesEncryptor.encryptAes(key, iv, plain, TRANSFORM);
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public byte[] decrypt(String encrypted) throws GeneralSecurityException {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        // Data of 16 bytes or fewer holds no cipher block after the IV. For example, a
        // 44-character string decodes to 32 bytes: a 16-byte IV followed by one 16-byte block.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
