package com.tencent.ysdk.shell;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Encrypts a request's business params (the "sf" value): AES/CBC/PKCS5Padding with
 * key = MD5(secret + timestamp) and iv = MD5(timestamp), where secret is ysdkconf.ini
 * YSDK_ENCRYPT_KEY, or the QQ app id when that is not set; the result is URL-safe Base64
 * without padding or line breaks. Returns "" when encryption fails.
 */
public class ContentEncryptor {

    private static volatile ContentEncryptor instance;

    private ContentEncryptor() {
    }

    public static ContentEncryptor getInstance() {
        if (instance == null) {
            synchronized (ContentEncryptor.class) {
                if (instance == null) {
                    instance = new ContentEncryptor();
                }
            }
        }
        return instance;
    }

    public String encrypt(String timestamp, String content) {
        try {
            String secret = SwitchConfig.getString("YSDK_ENCRYPT_KEY", "");
            // An empty YSDK_ENCRYPT_KEY falls back to the QQ app id.
            if (StringUtil.isEmpty(secret)) {
                secret = com.tencent.ysdk.shell.framework.SdkContext.getInstance().getQqAppId();
            }
            // One digest serves both hashes; digest() resets it, so the iv hash doesn't include
            // the key input.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // MD5 gives 16 bytes: an AES-128 key and an iv of one CBC block. With secret "abc" and
            // timestamp "1700", "abc1700" is hashed.
            byte[] key = md5.digest(StringUtil.toBytes((secret == null ? "" : secret) + timestamp));
            byte[] iv = md5.digest(StringUtil.toBytes(timestamp));
            byte[] encrypted = AesEncryptor.encryptAes(key, iv, StringUtil.toBytes(content));
            // URL_SAFE uses - and _ instead of + and /, so the value can go into a query without
            // those escapes.
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.error("YSDK_REQUEST", "encrypt failed: " + e);
            // Callers get "" on any failure and must treat it as no ciphertext.
            return "";
        }
    }
}
