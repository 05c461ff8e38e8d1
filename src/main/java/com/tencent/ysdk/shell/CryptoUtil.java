/*
 * Computes an HMAC-SHA256 of a byte array under a given key. It returns an empty array instead of
 * throwing when the key is null, empty or rejected, or when the algorithm is missing.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.libware.file.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 *
 */

public class CryptoUtil {

    /**
     * HmacSHA256加密方法
     * @param data 签名的二进制数据
     * @return 签名数据的 HmacSHA256二进制字节
     */
    public static byte[] hmacSha256(byte[] data, byte[] secretKey) {

        // This check runs before SecretKeySpec is built, because that constructor rejects an empty
        // key with an exception.
        if (null == secretKey || secretKey.length == 0)
            return new byte[0];

        String errorMessage = "No HmacSHA256 Algorithm Exception";

        //根据给定的字节数组构造一个密钥。
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "HmacSHA256");
        try {
            // 构造一个 Mac 对象，实现指定的 MAC 算法
            Mac mac = Mac.getInstance(secretKeySpec.getAlgorithm());
            // 用指定的密钥初始化 Mac 对象
            mac.init(secretKeySpec);

            //  处理给定的 data byte数组，并完成 MAC 操作
            return mac.doFinal(data);

        } catch (InvalidKeyException e) {
            errorMessage = "InvalidKeyException";
        } catch (NoSuchAlgorithmException e) {

        }

        // Reached only after a caught exception. The message tells which one it was, and
        // NoSuchAlgorithmException keeps the default text.
        Logger.e("CipherUtils", errorMessage);

        return new byte[0];

    }
}
