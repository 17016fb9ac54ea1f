/*
 * Shows a centred login prompt whose width is 73% of the screen, with a WeChat login row, a login
 * button, a close icon and a VIP count. setVipInfo must be called before the dialog is shown,
 * because initViews reads vipNum once during onCreate; the callback is read only when the WeChat
 * row is tapped. onCreate sets the content view, runs the base initDialog, then resizes the window
 * and binds the views. onClick routes each tap by view id and reports an analytics event before
 * acting.
 */
package com.tortemex.fread.commonlib.view.other;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.melrevia.common.util.ScreenUtils;

import java.util.HashMap;

@Instrumented
public class NewbieLoginDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Found in initViews, and each one is registered with this dialog as its click listener.
     */
    private RelativeLayout wechatLoginLayout;
    private TextView loginButton;
    private ImageView closeButton;

    /**
     * Read only once, in initViews, so a value set after onCreate never reaches the screen.
     */
    private int vipNum;
    /**
     * May stay null; onClick then skips the WeChat callback but still reports the click.
     */
    private NewbieLoginCallback listener;

    protected AppCompatActivity activity;

    public NewbieLoginDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Sends the same event id to both analytics paths: FYAnalyticsHelper with no extras, and
     * AnalyticsReporter with an empty map.
     */
    private void trackClick(String eventId) {
        //数据分析
        FYAnalyticsHelper.recordEvent(activity, eventId);
        HashMap param = new HashMap();
        AnalyticsReporter.reportEventWithMap(activity, eventId, param);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        ViewGroup.LayoutParams rootParms = rootLayout.getLayoutParams();
        // The cast needs the root's parent to supply FrameLayout.LayoutParams; any other parent
        // type throws ClassCastException here.
        FrameLayout.LayoutParams rootLp = (FrameLayout.LayoutParams) rootParms;
        // Multiplying before dividing keeps integer precision: a 1080px screen gives 78840 / 100 =
        // 788px.
        rootLp.width = CommonUtils.getScreenWidth() * 73 / 100;
        rootLayout.setLayoutParams(rootLp);

        wechatLoginLayout = (RelativeLayout) findViewById(R.id.rl_wechat_login);

        TextView wechatLoginText = (TextView) findViewById(R.id.tv_wechat_login);
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_newbie_wechat_login);
        wechatLoginText.setCompoundDrawablePadding(ScreenUtils.dpToPx(activity, 10));
        // setCompoundDrawables draws nothing without bounds, so they are set by hand; the top edge
        // starts 2dp down while the bottom stays at the minimum height.
        drawable.setBounds(0, ScreenUtils.dpToPx(activity, 2), drawable.getMinimumWidth(), drawable.getMinimumHeight());
        wechatLoginText.setCompoundDrawables(drawable, null, null, null);

        loginButton = (TextView) findViewById(R.id.tv_login);

        TextView vipNumText = (TextView) findViewById(R.id.tv_give_vip_num);
        // Plain string concatenation, so a vipNum of 7 shows as "7" followed by the resource text;
        // without a setVipInfo call it shows 0.
        vipNumText.setText(vipNum + activity.getString(R.string.fy_free_vip));

        closeButton = (ImageView) findViewById(R.id.iv_close);
        bindClickListeners();
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        wechatLoginLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    /**
     * Clears the decor padding and wraps the window to its content so the 73% root width decides
     * the dialog size. It must run after initDialog so these attributes are applied last.
     */
    protected void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setPadding(0, 0, 0, 0);
            }

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = -2; // WRAP_CONTENT
            params.height = -2; // WRAP_CONTENT
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }


    public void setVipInfo(int vipNum, NewbieLoginCallback listener) {
        this.vipNum = vipNum;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, NewbieLoginDialog.class);
        // Only the WeChat row calls back to the listener; the other two taps act here directly.
        if (view.getId() == R.id.rl_wechat_login) {
            trackClick("IF_NEW_BIE_WECHAT_LOGIN_CLICK");
            if (listener != null) {
                listener.onWechatLoginClick();
            }
        } else if (view.getId() == R.id.tv_login) {
            trackClick("IF_NEW_BIE_LOGIN_CLICK");
            // The login tap only asks the router's pay service, when one exists, to unregister its
            // receiver for this activity; it neither dismisses the dialog nor calls the listener.
            PayService service = Router.getPayService();
            if (service != null) {
                service.unregisterPayReceiver(activity);
            }
        } else if (view.getId() == R.id.iv_close) {
            trackClick("IF_NEW_BIE_CLOSE_CLICK");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.fy_dialog_new_bie_layout);
        this.setCanceledOnTouchOutside(true);
        // The window is set up and the views are bound after the base initialisation, which is the
        // reverse of the other dialogs, where initDialog comes last.
        super.initDialog(savedInstanceState);

        this.setupWindow();
        // initViews comes after setupWindow and relies on the content view set at the top of
        // onCreate, since every findViewById reads it.
        this.initViews();
    }

    /**
     * Implemented by whoever calls setVipInfo, to handle the WeChat login tap.
     */
    public interface NewbieLoginCallback {
        public void onWechatLoginClick();
    }
}
