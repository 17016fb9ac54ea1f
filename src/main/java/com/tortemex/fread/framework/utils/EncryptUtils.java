/*
 * Encrypts and decrypts short strings with RSA in ECB mode with PKCS#1 padding, using one public
 * key embedded as Base64 text. Ciphertext travels as Base64. Both public methods rebuild the key
 * through getPublicKey on every call. On failure they return an error message string in place of
 * throwing.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtils {
    /**
     * RSA加密
     */
    public static String encrypt(String text) {
        // Null or empty input returns an empty string without touching the cipher.
        if (TextUtils.isEmpty(text)) return "";
        try {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(getPublicKey().getEncoded());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding caps the plaintext at the key's modulus length minus 11 bytes; longer
            // text makes doFinal throw, so the caught exception's message is returned instead.
            byte[] mEncode = cipher.doFinal(text.getBytes());
            return Base64.encodeToString(mEncode, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure returns the exception's message, which may be null, in place of a
            // result.
            return e.getMessage();
        }
    }

    /**
     * Decodes the embedded X.509 SubjectPublicKeyInfo bytes and parses them as an RSA public key;
     * a malformed encoding throws to the caller.
     */
    private static PublicKey getPublicKey() throws Exception {

        byte[] ePublickKey = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM8RrA+UsWhvgALWGxpik9UkFYQtA7avRhopfB3SogkqGIHzQt2S4o3IZSBcsHlZ7yBY60ZGkrcQ/B8gGVIZEcXYvp00uH5BE06jzSurR1KAye9elJ91UizE/tynIVG0KJIPNiuorKtH8LZOxrG8jmEQM+tLUIoBhte2LQo7K/8wIDAQAB", Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(ePublickKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    /**
     * RSA解密
     */
    public static String decrypt(String text) {
        if (TextUtils.isEmpty(text)) return "";
        try {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(getPublicKey().getEncoded());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Base64.DEFAULT also accepts the unwrapped output that encrypt produces; the plain
            // bytes become a String in the platform default charset.
            byte[] result = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(result);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

}
