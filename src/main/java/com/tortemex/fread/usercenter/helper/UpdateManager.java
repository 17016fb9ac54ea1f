/*
 * Downloads a new APK with a progress notification and shows an update dialog that installs it,
 * starts the download or exits the app. The two-argument checkUpdate downloads first, then opens
 * the dialog in auto-update mode, so confirming installs the finished file. The four-argument
 * checkUpdate opens the dialog first, and confirming starts a download that installs when done.
 * Both paths wait 24 hours after a non-forced dialog is dismissed, tracked through the
 * lastUpdateTime preference. The static downloading flag blocks a second download while one runs,
 * and notification id 1 is reused throughout.
 */
package com.tortemex.fread.usercenter.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ProgressCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.FYActivityManager;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.request2.update.ApkDownloadThread;
import com.tortemex.fread.usercenter.view.dialog.UpdateDialog;

import java.io.File;

public class UpdateManager {

    /**
     * Static, so every instance sees it; set when a download starts and cleared on success or
     * failure.
     */
    private static boolean downloading = false;

    private String downloadingTitle = "翻阅小说最新版下载中";  //通知栏标题文案
    private String cancelText = "取消";
    private String exitText = "退出";
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    private Activity activity;
    private ApkDownloadThread downloader;
    private String fileName = "";
    private String downloadUrl;
    /**
     * Selects the dialog mode: true means the APK is already downloaded, so the title changes and
     * confirming installs instead of downloading.
     */
    private boolean autoUpdate;
    /**
     * Time of the last progress notification, used to refresh it at most once per second.
     */
    private long lastProgressTime = 0L;

    /**
     * Only changes the text of notification 1, so initNotification must have built
     * notificationBuilder first.
     */
    private void setNotificationText(final Activity activity, final NotificationManager manager, final String str) {
        notificationBuilder.setContentText(str);
        manager.notify(1, notificationBuilder.build());
    }

    /**
     * Ignored while another download runs. With promptAfter true the dialog opens in auto-update
     * mode when done; with false the file is installed from /fread/ under the SD card path right
     * away.
     */
    private void startDownload(final Activity activity, final UpdateInfo info,final boolean promptAfter) {
        if (downloading) return;
        this.activity = activity;
        downloading = true;
        downloadUrl = info.getUrl();
        fileName = getFileName(downloadUrl);
        // activity must be assigned above before this call, since the notification is built from
        // it.
        initNotification();
        downloader = new ApkDownloadThread(downloadUrl, fileName, new ProgressCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
                if (System.currentTimeMillis() - lastProgressTime >= 1000) {
                    lastProgressTime = System.currentTimeMillis();
                    // Float division keeps the fraction: 2,500,000 of 10,000,000 bytes gives 0.25
                    // × 100 = 25.
                    int progress = (int) ((float) currentSize / totalSize * 100f);
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentTitle(downloadingTitle + progress + "%");
                    notificationManager.notify(1, notificationBuilder.build());
                }
            }
            @Override
            public void onResult(Object bean) {
                notificationBuilder.setProgress(100, 100, false);
                notificationManager.notify(1, notificationBuilder.build());
                // The bar is filled to 100 and the notification removed, then the flag is cleared
                // so later downloads can start.
                notificationManager.cancel(1);
                downloading = false;
                if (promptAfter) {
                    autoUpdate = true;
                    showUpdateDialog(activity, info);
                }else{
                    CommonUtils.installApk(activity, CommonUtils.getSdCardPath() + "/fread/" + fileName);
                }
            }

            @Override
            public void onResult(String errorMsg){
                // The notification stays up with the failure text, and clearing the flag allows a
                // retry.
                setNotificationText(activity, notificationManager, "失败");
                downloading = false;
            }
        });
        downloader.startDownload();
    }


    /**
     * 判断新版本apk是否已下载
     */
    public static boolean isDownloadedApkValid(String url) {
        // Valid means the file named after the URL exists, is non-empty and parses as a package
        // archive with a non-empty package name; any exception yields false.
        try {
            String filePath = CommonUtils.getSdCardPath() + "/fread/" + getFileName(url);
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                PackageManager pkgManager = FrameworkApp.appContext.getPackageManager();
                PackageInfo packageInfo = pkgManager.getPackageArchiveInfo(filePath, 1);
                if (packageInfo != null) {
                    String packageName = packageInfo.applicationInfo.packageName;
                    return !TextUtils.isEmpty(packageName);
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 显示app更新对话框，如果force为true则用户点击取消退出，否则只关闭对话框
     *
     * @param info     更新信息
     */
    private void showUpdateDialog(final Activity activity, final UpdateInfo info) {
        // Nothing is shown without a URL or a live activity.
        if (TextUtils.isEmpty(info.getUrl()) || activity == null || activity.isDestroyed()) {
            return;
        }
        final UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setContentText(info.getContent());
        final boolean force = info.isForce();
        // A forced update labels the dismiss button as exit instead of cancel.
        String cancelStr = force ? exitText : cancelText;
        if (autoUpdate) {
            dialog.setTitleText(activity.getString(R.string.setting_auto_update_title, info.getTitle()));
        }
        // 更新按钮点击
        dialog.setConfirmButton(autoUpdate ? R.string.fy_update_now_certain_txt : R.string.fy_update_certain_txt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UpdateManager.class);
                dialog.cancel();
                if (autoUpdate) {//自动下载完成后提示进行更新
                    // The name is recomputed from the URL because this instance may never have run
                    // startDownload, as when checkUpdate receives autoDownLoad true.
                    fileName = getFileName(info.getUrl());
                    CommonUtils.installApk(activity, CommonUtils.getSdCardPath() + "/fread/" + fileName);
                } else {
                    if (force) {//强制下载后要退出
                        startDownload(activity, info, false);
                        activity.finish();
                    } else {
                        startDownload(activity, info, false);
                    }
                }
            }
        });
        // 取消更新
        dialog.setCancelListener(cancelStr, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UpdateManager.class);
                if (force) {
                    FYActivityManager.exitApp();
                } else {
                    // The stored time is what both checkUpdate variants compare against to wait 24
                    // hours before prompting or downloading again.
                    PreferenceUtils.putString("lastUpdateTime", CommonUtils.getCurrentTime());
                    dialog.cancel();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back acts like the cancel button, and returning true consumes every key event,
                // so other keys do nothing in the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (force) {
                        FYActivityManager.exitApp();
                    } else {
                        dialog.cancel();
                        PreferenceUtils.putString("lastUpdateTime", CommonUtils.getCurrentTime());
                    }
                }
                return true;
            }
        });
        dialog.show();
    }

    public static boolean isDownloading() {
        return downloading;
    }

    private static String getFileName(String url) {
        // Takes the text after the last slash, e.g. a/b/app.apk gives app.apk; with no slash,
        // lastIndexOf gives -1 and the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    private void initNotification() {
        // Relies on this.activity, which startDownload sets before calling here.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(activity)
            .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(downloadingTitle)
            .setProgress(100, 0, false);
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * The null checks cover calls made before any download was started.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
        }
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    public void checkUpdate(Activity activity, UpdateInfo info) {
        // With no recorded dismissal the download starts at once; otherwise it starts only once
        // the interval check passes for 24 hours, which is 86,400,000 ms.
        String t = PreferenceUtils.getString("lastUpdateTime");
        String time = CommonUtils.getCurrentTime();
        if (t == null || t.equals("")) {
            startDownload(activity, info, true);
        } else {
            if (CommonUtils.isOverInterval(t, time, 24 * 60 * 60 * 1000)) {
                startDownload(activity, info, true);
            }
        }
    }

    /**
     * 检查app更新，如果新版本的下载地址为空则不进行渲染
     *
     * @param activity       当前Activity
     * @param info           更新信息
     * @param immediately    是否立即显示更新提示
     * @param autoDownLoad   是否已自动下载完成
     */
    public void checkUpdate(Activity activity, UpdateInfo info, boolean immediately, boolean autoDownLoad) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (info == null) {
            // Without fresh info, the last stored update (force flag, text and URL) is rebuilt
            // from preferences; if no URL was stored, the empty check below ends the call.
            info = new UpdateInfo();
            info.setForce(PreferenceUtils.getBoolean("lastUpdateIsForce", false));
            info.setContent(PreferenceUtils.getString("lastUpdateInfo"));
            info.setUrl(PreferenceUtils.getString("lastUpdateUrl"));
        }
        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }

        // Set before showUpdateDialog, which reads it for the title and the confirm action.
        autoUpdate = autoDownLoad;
        // Passing true for immediately skips the 24-hour wait.
        if (!immediately) {
            String t = PreferenceUtils.getString("lastUpdateTime");
            String time = CommonUtils.getCurrentTime();
            if (t != null && !t.equals("") && !CommonUtils.isOverInterval(t, time, 24 * 60 * 60 * 1000)) {
                return;
            }
        }
        showUpdateDialog(activity, info);
    }
}
