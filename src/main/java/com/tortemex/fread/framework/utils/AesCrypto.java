/*
 * Encrypts and decrypts with AES using the platform provider's default mode and padding.
 * decrypt(String) first reverses Base64, then decrypts with the class key, and reads the plain
 * bytes as UTF-8.
 */
package com.tortemex.fread.framework.utils;

import com.melrevia.common.util.Base64Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	private static String	key		= "AES_KEY_16_BYTES";
	private static String	charset	= "utf-8";

	public static String decrypt(String str) throws Exception {
		byte[] bs = Base64Utils.decode(str.getBytes());
		return new String(decrypt(bs, key), charset);
	}

	/**
	 * Returns raw cipher bytes, so Base64-encode them before passing them to decrypt(String). The
	 * key bytes must be 16, 24 or 32 long, or init throws.
	 */
	public static byte[] encrypt(String content, String key) throws Exception {
		// 需要制作16位密钥
		SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		// 对要加密的内容进行编码
		byte[] byte_en = content.getBytes("utf-8");
		// 根据密钥，对Cipher对象进行初始化，ENCRYPT_MODE表示加密模式
		cipher.init(Cipher.ENCRYPT_MODE, keyspec);
		byte[] byte_enc = cipher.doFinal(byte_en);
		return byte_enc;
	}

	public static byte[] decrypt(byte[] buffer, String key) throws Exception {
		SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, keyspec);
		return cipher.doFinal(buffer);
	}
}
