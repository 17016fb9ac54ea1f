/*
 * Static helpers for account data: masking an account string for display, checking SIM and
 * airplane-mode state, deciding from two AccountInfo flags whether to show an upgrade prompt, and
 * reversibly encoding account text. Encoding runs AES, then uppercase hex, then Base64 of the hex
 * text; decoding undoes Base64, then hex, then AES. Both directions use the private
 * aesEncrypt/aesDecrypt pair with the same key literal, so a change to the key or transformation
 * on one side must be mirrored on the other.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.unionsdk.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AccountHelpers {
  /**
   * Chooses a masking rule by input kind: email, phone number, or any other string; null or empty
   * input yields an empty string.
   */
  public static String maskAccount(String origin) {
    String result = origin;
    if (TextUtils.isEmpty(origin)) {
      result = "";
    } else if (AccountValidator.isEmail(origin)) {  // 处理邮箱
      String[] info = origin.split("@");
      int pre = info[0].length();
      if (pre <= 3) {
        return origin;
      }
      int preMask = pre - 3;

      if (preMask > 4) {
        preMask = 4;
      }
      result =
          new StringBuilder().append(info[0].substring(0, preMask))
              .append("**")
              .append(info[0].substring(info[0].length() - 1))
              .append("@")
              .append(info[1])
              .toString();
    } else if (AccountValidator.isPhoneNumber(origin)) {  // 处理手机号码
      // Keeps the first three characters and everything from index 7, so an 11-character number
      // such as 13812345678 becomes 138****5678.
      result =
          new StringBuilder().append(origin.substring(0, 3))
              .append("****")
              .append(origin.substring(7))
              .toString();
    } else {  // 其他情形
      int length = origin.length();

      // Length 2 keeps the first character ("ab" becomes "a*"), length 3 keeps the first and last
      // ("abc" becomes "a*c"), and length 1 matches no case, so it is returned unchanged.
      if (length <= 3) {
        switch (length) {
          case 2:
            result = new StringBuilder().append(origin.substring(0, 1)).append("*").toString();
            break;
          case 3:
            result = new StringBuilder().append(origin.substring(0, 1))
                .append("*")
                .append(origin.substring(origin.length() - 1))
                .toString();
            break;
        }
        return result;
      }

      // 保留前若干位（最多四位）和最后一位，中间以两个星号代替
      int preMask = length - 3;
      if (preMask > 4) {
        preMask = 4;
      }
      result =
          new StringBuilder().append(origin.substring(0, preMask))
              .append("**")
              .append(origin.substring(origin.length() - 1))
              .toString();
    }

    return result;
  }

  /**
   * 判断是否有sim卡，且处于可用的状态
   */
  public static boolean isSimAvailable(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    boolean isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(),
        Settings.System.AIRPLANE_MODE_ON, 0)
        != 0;

    // Only SIM_STATE_ABSENT counts as missing; any other state, such as locked or unknown, counts
    // as present. Airplane mode defaults to off when the setting is missing.
    int simState = tm.getSimState();
    boolean absent = (simState == TelephonyManager.SIM_STATE_ABSENT);
    Logger.debug("AccountHelpers", "hasSimAndEnable, absent = " + simState + ", isAirplaneModeOn = " + isAirplaneModeOn);

    return !(absent | isAirplaneModeOn);
  }

  public static boolean canShowUpdateDialog(AccountInfo info) {

    // Only the exact value 1 turns a flag on, so 0, 2 or -1 all count as off; the dialog may show
    // when either flag is on.
    int remindUpgrade = info.getRemindUpgrade();
    int forceUpgrade = info.getForceUpgrade();
    boolean isRemindUpgrade = remindUpgrade == 1;
    boolean isForceUpgrade = forceUpgrade == 1;

    boolean showUpdate = isRemindUpgrade | isForceUpgrade;

    Logger.debug("AccountHelpers",
        "showTempUpdateDialog()----- isRemindUpgrade: " + remindUpgrade + "---- isForceUpgrade: "
            + forceUpgrade + "---- canShow: " + showUpdate);
    return showUpdate;
  }

  /**
   * AES解密
   *
   * @param byKey  传入的密钥八位字节
   * @param byData 传入需要解密的数据
   * @return 返回解密后的结果
   */
  private static byte[] aesDecrypt(byte[] byKey, byte[] byData) {
    SecretKeySpec secretKeySpec = new SecretKeySpec(byKey, "AES");
    Cipher cipher;
    try {
      // Mode and padding are the provider defaults for "AES"; aesEncrypt uses the same string,
      // which keeps the two compatible. Any failure below is printed and reported as null.
      cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
      return cipher.doFinal(byData);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 加密帐号信息
   *
   * @param srcStr 帐号信息
   * @return 加密后的字符串
   */
  public static String encryptAccountInfo(String srcStr) {
    if (TextUtils.isEmpty(srcStr)) {
      return "";
    }
    // Text becomes bytes in the platform default charset, the same charset decryptAccountInfo uses
    // to rebuild the string.
    byte[] byResult = aesEncrypt("AES_KEY_16_BYTES".getBytes(), srcStr.getBytes());
    // 将加密后的字节数据转换成String
    String encryptedStr;
    if (byResult == null) {
      encryptedStr = "";
    } else {
      StringBuffer sb = new StringBuffer(byResult.length * 2);
      // 每个字节数据转成 2 位 16 进制数表示
      for (int i = 0; i < byResult.length; i++) {
        // The & 15 is needed because a negative byte sign-extends when shifted: for byte 0xA3, (b
        // >> 4) & 15 is 10 and b & 15 is 3, giving "A3".
        sb.append("0123456789ABCDEF".charAt(byResult[i] >> 4 & 15));
        sb.append("0123456789ABCDEF".charAt(byResult[i] & 15));
      }
      encryptedStr = sb.toString();
    }
    if (TextUtils.isEmpty(encryptedStr)) {
      return "";
    }
    byte[] data = encryptedStr.trim().getBytes();
    // The ASCII hex text is what gets Base64-encoded; Base64.DEFAULT inserts line breaks, which
    // the decoder in decryptAccountInfo accepts.
    String encryptString = Base64.encodeToString(data, Base64.DEFAULT);
    return encryptString;
  }

  /**
   * AES加密
   *
   * @param byKey  传入的密钥八位字节
   * @param byData 传入需要加密的数据
   * @return 返回加密后的数据
   */
  private static byte[] aesEncrypt(byte[] byKey, byte[] byData) {
    // 转换为AES专用密钥
    SecretKeySpec secretKeySpec = new SecretKeySpec(byKey, "AES");
    Cipher cipher;
    try {
      cipher = Cipher.getInstance("AES");
      // 用密钥初始化Cipher对象
      cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

      return cipher.doFinal(byData);
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 16进制字符串转byte数组
   *
   * @param hexString 16进制字符串
   * @return byte数组
   */
  private static byte[] hexToBytes(String hexString) {
    // Two characters make one byte, and an odd trailing character is dropped by the division. "FF"
    // parses to 255, which byteValue wraps to -1. A non-hex pair throws NumberFormatException.
    byte[] ded = new byte[hexString.length() / 2];
    int j = 0;
    for (int i = 0; i < ded.length; i++) {
      ded[i] = Integer.valueOf(hexString.substring(j, j + 2), 16).byteValue();
      j += 2;
    }
    return ded;
  }

  /**
   * 解密帐号信息
   *
   * @param srcStr 要解密的字符串
   * @return 解密后的账号字符串
   */
  public static String decryptAccountInfo(String srcStr) {
    if (TextUtils.isEmpty(srcStr)) return "";
    try {
      // Malformed Base64 throws IllegalArgumentException and a bad hex pair throws its subclass
      // NumberFormatException; both reach the catch below and return an empty string.
      String decodeString = new String(Base64.decode(srcStr, Base64.DEFAULT));
      byte[] encrypt = hexToBytes(decodeString);
      byte[] byResult = aesDecrypt("AES_KEY_16_BYTES".getBytes(), encrypt);

      // A cipher failure returns null, unlike a decoding failure, so callers see either null or an
      // empty string on error.
      if (byResult == null) {
        return null;
      }
      return new String(byResult);
    } catch (IllegalArgumentException e) {
      Logger.error("AccountHelpers", "decryptAccountInfo error, srcStr = " + srcStr + ""+e);
      return "";
    }
  }
}
