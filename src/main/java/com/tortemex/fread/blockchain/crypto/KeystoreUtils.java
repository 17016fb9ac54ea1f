/*
 * Helpers for the keystore flow: saving a key file into the account directory without overwriting
 * it, building a UTC-stamped file name, reading a file back as UTF-8, opening a file picker and
 * copying text to the clipboard. signData chains AesUtils.decryptAes with RsaUtils, which uses
 * extractDigits from this class, to turn an encrypted key into an RSA public key and encrypt data
 * with it.
 */
package com.tortemex.fread.blockchain.crypto;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.FileUtils;
import com.melrevia.common.util.PermissionUtils;
import com.melrevia.common.util.ToastUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.view.widget.filepicker.FilePickerBuilder;
import com.tortemex.fread.framework.FrameworkApp;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeystoreUtils {

    /**
     * Returns 0 if BlockAccountStore.accountDir already has a file with that name, and writes
     * nothing. Returns 1 after saving, and -1 if anything throws, including a null fileContent.
     */
    public static int saveKeystore(String fileName, String fileContent) {
        try {
            //存储密钥文件
            if (FileUtils.fileExists(BlockAccountStore.accountDir, fileName)) {
                return 0;
            } else {
                CommonUtils.saveFile(fileContent.getBytes(), BlockAccountStore.accountDir, fileName,
                        false, true);
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 生成时间戳
     */
    public static String getUtcTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats in GMT, so the stamp is the same whatever the device's time zone is.
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date = format.format(new Date());
        return date;
    }


    public static String buildKeystoreFileName(String address) {
        String utcTime = "/UTC--" + getUtcTimestamp() + "--" + address;
        // Removes every colon, including any in the address, so "HH:mm:ss" becomes "HHmmss". The
        // space between date and time stays, and the result begins with a slash.
        utcTime = utcTime.replaceAll(":", "");
        return utcTime;
    }

    public static void showFilePicker(Activity activity) {
        // The picker opens only when checkAndRequestStorage returns true.
        if (PermissionUtils.checkAndRequestStorage(activity)) {
            new FilePickerBuilder()
                    .withActivity(activity)
                    .withRequestCode(17)
                    .withTitle(FrameworkApp.application.getString (R.string.fy_choose_files))
                    .withMode(1)
                    .start();
        }
    }

    public static void showToast(String msg, boolean isError) {
        ToastUtils.showTextToast(msg);
    }

    public static String readFileText(String filePath) throws  Exception {
        File theFile  = new File(filePath);
        FileInputStream fileInputStream = new FileInputStream(theFile);
        byte[] data = new byte[fileInputStream.available()];
        fileInputStream.read(data);
        String star = new String(data, "UTF-8");
        fileInputStream.close();
        return star;
    }

    public static String signData(String str,String keySmj){
        try{
            // The decrypted key text carries the digits that RsaUtils splits into a modulus (all
            // but the last five digits) and an exponent (the last five).
            String signKey= AesUtils.decryptAes(keySmj);
            // Returns the Base64 of the PKCS#1 RSA encryption of str's UTF-8 bytes. If decryptAes
            // returns null, a later step throws and signData returns null.
            String signString= RsaUtils.encryptRsa(str.getBytes("utf-8"),RsaUtils.createPublicKey(RsaUtils.getSignBody(signKey),RsaUtils.getSignSuffix(signKey)));
            Log.e("sing",signString);
            return signString;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 提取字符串中的整形数字
     */
    public static String extractDigits(String response){
        // Takes only the first run of digits, so "ab12cd345" gives "12". If there is no digit,
        // group() throws IllegalStateException.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher m = pattern.matcher(response);
        m.find();
        String digits = m.group();
        return digits;
    }

    public static void copyToClipboard(String text){
        ClipboardManager cmb = (ClipboardManager) FrameworkApp.application.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        showToast(FrameworkApp.application.getString(R.string.fy_copy_success), false);
    }
}
