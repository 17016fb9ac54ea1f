/*
 * Stub application that sets up the Sophix patch manager before the real application runs.
 * attachBaseContext attaches the base context, installs MultiDex, then configures SophixManager
 * with the app's version name and a listener that logs load results and hands every result code to
 * HomeActivity. RealApplicationStub names FYApplication as the real application.
 */
package com.tortemex.android.sophix;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tortemex.android.FYApplication;
import com.tortemex.android.view.HomeActivity;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {

    private final String tag = "SophixStubApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install reads from the attached context, so it must come after
        // super.attachBaseContext, and it runs before the Sophix setup.
        MultiDex.install(this);
        //初始化sophix
        initSophix();
    }

    /**
     * 参数说明：
     * appId：在控制台查看应用信息里面获取
     * appSecret：在控制台查看应用信息页面里面获取
     * rsa：在控制台查看密钥管理页面里面获取
     */
    private void initSophix() {
        // Stays 0.0.0 when the package lookup throws, and that value is then passed to
        // setAppVersion.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String rsaSecret = "YOUR_RSA_SECRET";

        SophixManager.getInstance().setContext(this)
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET", rsaSecret)
                .setAppVersion(appVersion)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        String message = "";
                        if (code == 1) {
                            // 表明补丁加载成功
                            message = "sophix load patch success!";
                            Log.i("gemini", message);
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启
                            message = "sophix preload patch success. restart app to make effect.";
                            Log.i("gemini", message);
                        }
                        // Runs for every code, overwriting any earlier value in the static field.
                        HomeActivity.pendingSophixCode = code;
                    }
                }).initialize();
    }

    @SophixEntry(FYApplication.class)
    @Keep
    static class RealApplicationStub {}
}
