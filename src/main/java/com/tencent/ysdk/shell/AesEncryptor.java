/*
 * Encrypts a byte array with AES under a caller-supplied key and IV. The three-argument form fixes
 * the transformation to CBC with PKCS5 padding and delegates to the four-argument form, which
 * builds the key spec, starts a Cipher in encrypt mode and returns the output of doFinal.
 */
package com.tencent.ysdk.shell;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
	public AesEncryptor() {
		super();
	}

	public static byte[] encryptAes(byte[] aes_key, byte[] aes_iv, byte[] raw)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return encryptAes(aes_key, aes_iv, raw, "AES/CBC/PKCS5Padding");
	}

	public static byte[] encryptAes(byte[] aes_key, byte[] aes_iv, byte[] raw,
			String algorithm_transform) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		Cipher.getMaxAllowedKeyLength(algorithm_transform);
		SecretKeySpec skeySpec = new SecretKeySpec(aes_key, "AES");
		Cipher cipher = Cipher.getInstance(algorithm_transform);
		// For AES/CBC the IV must be 16 bytes or init throws InvalidAlgorithmParameterException; a
		// key that is not 16, 24 or 32 bytes throws InvalidKeyException.
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(aes_iv));

		// With the default transform, PKCS5 padding always adds 1 to 16 bytes, so 20 input bytes
		// give 32 and an empty input gives one 16-byte block.
		return cipher.doFinal(raw);
	}
}
