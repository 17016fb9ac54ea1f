/*
 * Decides whether a download may start, based on the network state and a stored mobile-data
 * reminder preference, and asks the user through a three-button dialog when needed.
 * checkNetworkAndConfirm shows a toast when there is no network. It calls onProceed directly on
 * Wi-Fi or when the reminder is off, and otherwise shows the dialog. The dialog's buttons report
 * through NetworkMonitor.NetworkListener methods, which checkNetworkAndConfirm turns into
 * PromptListener calls. The reminder flag is kept under the preference key KeyTrafficRemind and
 * defaults to on.
 */
package com.tortemex.fread.bookview.view.download.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.NetworkMonitor;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.dialog.ThreeButtonDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * 下载提示管理器：处理下载前的网络检查和用户提示
 */
public class DownloadPrompter {

    // 单例实例
    private static volatile DownloadPrompter instance;

    /**
     * 私有构造方法防止外部实例化
     */
    private DownloadPrompter() {
    }

    /**
     * 获取单例实例
     */
    public static synchronized DownloadPrompter getInstance() {
        // This static synchronized method already holds the class lock, and the inner block takes
        // the same lock again, so only one instance is ever created.
        if (instance == null) {
            synchronized (DownloadPrompter.class) {
                instance = new DownloadPrompter();
            }
        }
        return instance;
    }
    /**
     * 检查网络状态并处理用户确认
     * @param activity Activity上下文
     * @param listener 下载提示回调
     */
    public void checkNetworkAndConfirm(Activity activity, final PromptListener listener) {
        // 检查基础网络连接
        if (CommonUtils.isNetworkAvailable()) {
            // 如果不是WiFi且需要提醒流量
            if (!getInstance().isWifiConnected() && getInstance().shouldRemindTraffic()) {
                // 显示下载对话框
                getInstance().showDownloadDialog(activity, new NetworkMonitor.NetworkListener() {
                    // Reached from the left, continue-download button: the listener gets onProceed
                    // followed by onSkipNotify.
                    @Override
                    public void onWifiConnected() {
                        listener.onProceed(); // 继续下载
                        listener.onSkipNotify();
                    }

                    @Override
                    public void onMobileConnected() {
                        // Reached from the center button: the reminder is switched off before
                        // proceeding, so later calls on mobile data skip the dialog and call
                        // onProceed at once.
                        getInstance().setTrafficRemind(false);
                        listener.onProceed(); // 继续下载
                        listener.onCancel();
                    }

                    @Override
                    public void onDisconnected() {
                        // Reached from the right, cancel button; the back-key handler below calls
                        // none of these three methods.
                        listener.onNoNetwork();
                    }
                });
            } else {
                // 直接继续下载
                listener.onProceed();
            }
        } else {
            // 显示无网络提示
            ToastUtils.showTextToast(FrameworkApp.application.getString(R.string.fy_no_net_work));
        }
    }

    /**
     * 显示下载选择对话框
     * @param activity Activity上下文
     * @param listener 按钮点击回调
     */
    public void showDownloadDialog(Context activity, final NetworkMonitor.NetworkListener listener) {
        // 创建三按钮对话框
        final ThreeButtonDialog dialog = new ThreeButtonDialog(activity);
        // 设置标题和内容
        dialog.setTitle(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_batch_download));
        dialog.setContent(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_batch_download_title));

        // 左按钮：继续下载
        dialog.setLeftButton(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_contine_download),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, DownloadPrompter.class);
                        // Each button cancels the dialog first and then forwards to the listener,
                        // which may be null.
                        dialog.cancel();
                        if (listener != null) {
                            listener.onWifiConnected();
                        }
                    }
                });

        // 中间按钮：不再提醒
        dialog.setCenterButton(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_download_no_notify),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, DownloadPrompter.class);
                        dialog.cancel();
                        if (listener != null) {
                            listener.onMobileConnected();
                        }
                    }
                });

        // 右按钮：取消下载
        dialog.setRightButton(FrameworkApp.application.getString(com.tortemex.fread.bookview.R.string.fy_download_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, DownloadPrompter.class);
                        dialog.cancel();
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                    }
                });

        // 设置按键监听（返回键关闭对话框）
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed; returning true ends its handling here, while
                // other keys return false and fall through to the default behaviour.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true; // 消耗掉按键事件
                }
                return false; // 传递按键事件
            }
        });

        // 显示对话框
        dialog.show();
    }


    /**
     * 设置流量提醒偏好
     * @param shouldRemind 是否提醒流量
     */
    public void setTrafficRemind(boolean shouldRemind) {
        // 保存偏好设置：true表示需要提醒流量
        PreferenceUtils.putBoolean("KeyTrafficRemind", shouldRemind);
    }

    /**
     * 检查WiFi连接状态
     * @return 是否连接WiFi
     */
    public boolean isWifiConnected() {
        // Delegates to NetworkMonitor: true only when it reports Wi-Fi, so a mobile connection or
        // no connection gives false.
        if (NetworkMonitor.isWifiConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查是否需要提醒流量
     * @return 是否需要提醒
     */
    public boolean shouldRemindTraffic() {
        // 读取偏好设置：默认true表示需要提醒
        return PreferenceUtils.getBoolean("KeyTrafficRemind", true);
    }

    /**
     * 下载提示回调接口
     */
    public interface PromptListener {
        /**
         * From checkNetworkAndConfirm, onProceed comes on every path that continues, followed by
         * onSkipNotify for the left button or onCancel for the center button. onNoNetwork comes
         * only from the right button, since a missing connection shows a toast instead.
         */
        void onProceed(); // 继续下载
        void onSkipNotify();
        void onCancel();
        void onNoNetwork();
    }
}
