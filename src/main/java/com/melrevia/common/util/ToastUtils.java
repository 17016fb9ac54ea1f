/*
 * Shows success, error or plain-text toasts that share one custom layout and are built from the
 * application context. All of them go through a single static toast: every show cancels the
 * previous one, builds a new toast with createToast, inflates the layout and then shows it. Null
 * or empty messages show nothing.
 */
package com.melrevia.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevia.common.R;
import com.tortemex.fread.framework.FrameworkApp;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtils {

    /**
     * The toast currently shown, so the next show or cancelToast can cancel it, and null when
     * there is none.
     */
    private static Toast toast;


    /*
    取消吐司
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field keeps a later call from cancelling the same toast again.
            toast = null;
        }
    }


    /**
     * 显示成功的toast
     *
     * @param msg 显示成功的信息内容
     */
    public static void showSuccess(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        cancelToast();
        toast = createToast();

        // Inflated without a parent, since the toast hosts the view.
        View toastView = View.inflate(FrameworkApp.application, R.layout.fy_toast_custom_layout, null);
        TextView msgTv = toastView.findViewById(R.id.toast_msg);
        ImageView toast_icon = toastView.findViewById(R.id.iv_toast_icon);
        msgTv.setText(msg);
        toast_icon.setImageResource(R.mipmap.fy_toast_success_icon);
        toast.setView(toastView);
        // Lifts the toast from the bottom by half the screen height, so a height of 1920 gives a y
        // offset of 960.
        toast.setGravity(Gravity.BOTTOM, 0, (int) (CommonUtils.getScreenHeight() * 0.5f));
        toast.show();
    }


    private static Toast createToast() {
        // On API 25 only, the toast is built through ToastCompat. It starts with empty text,
        // because the custom view set later replaces it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {//兼容7.1里面的吐司
            Toast toast = ToastCompat.makeText(FrameworkApp.application, "", Toast.LENGTH_LONG);
            return toast;
        } else {
            return new Toast(FrameworkApp.application);
        }


    }


    /**
     * 显示失败的toast
     *
     * @param msg 显示失败的信息内容
     */
    public static void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        cancelToast();
        toast = createToast();
        View toastView = View.inflate(FrameworkApp.application, R.layout.fy_toast_custom_layout, null);
        TextView msgTv = toastView.findViewById(R.id.toast_msg);
        ImageView toast_icon = toastView.findViewById(R.id.iv_toast_icon);
        msgTv.setText(msg);
        toast_icon.setImageResource(R.mipmap.fy_toast_error_icon);
        toast.setView(toastView);
        toast.setGravity(Gravity.BOTTOM, 0, (int) (CommonUtils.getScreenHeight() * 0.5f));
        toast.show();
    }


    /**
     * 显示文本提示的toast
     *
     * @param msg 显示文本信息内容
     */
    public static void showTextToast(String msg) {
        // Uses the same placement as the success and error toasts.
        showTextToast(msg, Gravity.BOTTOM, 0, (int) (CommonUtils.getScreenHeight() * 0.5f));
    }

    /**
     * The text toast placed by gravity and x, y offsets (CommonUtils.showToast at a point).
     */
    public static void showTextToast(String msg, int gravity, int x, int y) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        cancelToast();
        toast = createToast();
        View toastView = View.inflate(FrameworkApp.application, R.layout.fy_toast_custom_layout, null);
        TextView msgTv = toastView.findViewById(R.id.toast_msg);
        ImageView toast_icon = toastView.findViewById(R.id.iv_toast_icon);
        msgTv.setText(msg);
        // The plain-text toast hides the icon, and GONE frees its space in the layout.
        toast_icon.setVisibility(View.GONE);
        toast.setView(toastView);
        // Unlike the other two toasts, the caller's gravity and offsets are used as given.
        toast.setGravity(gravity, x, y);
        toast.show();

    }
}
