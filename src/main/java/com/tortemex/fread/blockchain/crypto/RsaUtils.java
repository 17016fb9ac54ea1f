/*
 * Builds an RSA public key from a decimal digit string by splitting it into modulus and exponent.
 * It also encrypts bytes with such a key, returning Base64 text.
 */
package com.tortemex.fread.blockchain.crypto;

import android.util.Log;

import com.melrevia.common.util.Base64Utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static String getSignBody(String resultKey){
        String keyNum=KeystoreUtils.extractDigits(resultKey);
        // The body is every extracted digit except the last five, so "123456789" gives "1234".
        // With fewer than five digits, substring throws.
        String parkKey_Authentication_Body=keyNum.substring(0,keyNum.length()-5);
        return parkKey_Authentication_Body;
    }



    public static String encryptRsa(byte[] str, RSAPublicKey publicKey) throws Exception{
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return new String (Base64Utils.encode(cipher.doFinal(str)));
    }


    public static RSAPublicKey createPublicKey(String modulus, String publicExponent) {
        try {

            // Both strings are parsed as base-10 integers. A non-numeric value or a KeyFactory
            // failure returns null instead of throwing.
            BigInteger bigIntModulus = new BigInteger(modulus);
            BigInteger bigIntPrivateExponent = new BigInteger(publicExponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(bigIntModulus,bigIntPrivateExponent);
            Log.e("modulus",modulus);
            Log.e("exponent",publicExponent);
            return (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSignSuffix(String resultKey){
        Log.e("singstart",resultKey);
        String keyNum=KeystoreUtils.extractDigits(resultKey);
        Log.e("singend",keyNum);
        // The suffix is the last five digits, "56789" in the same example, and signData passes it
        // as the public exponent.
        String parkKey_Suffix=keyNum.substring(keyNum.length()-5,keyNum.length());
        return parkKey_Suffix;
    }
}
