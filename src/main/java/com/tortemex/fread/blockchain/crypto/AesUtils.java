/*
 * Decrypts a Base64 string with AES in CBC mode, using the key and IV held in static fields, and
 * returns the plaintext as a String. It returns null if decoding, cipher setup or decryption
 * throws.
 */
package com.tortemex.fread.blockchain.crypto;

import com.melrevia.common.util.Base64Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils{
    private static String algorithm="AES";
    /**
     * With NoPadding the decoded input must be a whole number of 16-byte blocks, or doFinal throws
     * and decryptAes returns null.
     */
    private static String transformation="AES/CBC/NoPadding";
    private static String key="AES_KEY_PLACEHLD";
    private static String iv="1234567812345678";

    public static String decryptAes(String parkKey) throws Exception {
        try {
            byte[] bytes = Base64Utils.decode(parkKey);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), algorithm);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            byte[] resultBytes = cipher.doFinal(bytes);
            return new String(resultBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
