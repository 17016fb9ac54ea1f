/*
 * Base activity that builds its screen from a layout id or a view, binds ButterKnife, and overlays
 * a floating cover view that follows show and hide broadcasts. onCreate registers a local
 * broadcast receiver and adds the float layout on top of the content frame, and only then calls
 * initView; onDestroy undoes the binding, the registration and the float. The static floatVisible
 * flag and the cover URL stored in PlayingCoverPrefs carry the float's state between activities,
 * so a newly created screen shows the float the same way as those already open. It also offers
 * animated navigation, a double-back exit check and one loading dialog held in the dialog field.
 */
package com.melrevia.common.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.R;
import com.melrevia.common.config.SpecialActivityConfig;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.PlayingCoverPrefs;
import com.melrevia.common.util.ScreenUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.melrevia.common.view.layout.FloatLayout;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.tortemex.mvp.presenter.Presenter;

public abstract class BaseFragmentActivity extends MvpAppCompatActivity {
    /**
     * Places the float 10 px from the left and 141 dp above the screen bottom; with a 1920 px
     * screen and 141 dp converting to 423 px, its top margin is 1497. Its visibility and cover are
     * set from the static flag and the stored URL before it is added as the last child of the
     * content frame. The returned view is the frame's first child, which is the activity's own
     * layout when this runs after setContentView.
     */
    public View addFloatLayout(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout content = parent.findViewById(android.R.id.content);
        floatLayout = new FloatLayout(content.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, CommonUtils.getScreenHeight() -
                ScreenUtils.dpToPx(BaseFragmentActivity.this, 141.0), 0, 0);
        updateFloatLayout(floatVisible, false, null);
        content.addView(floatLayout, params);
        return content.getChildAt(0);
    }

    public enum AnimType {
        ANIM_NONE, ANIM_LEFT_TO_RIGHT, ANIM_RIGHT_TO_LEFT
    }

    public View mainView = null;
    /**
     * 浮窗相关配置
     */
    private FloatReceiver floatReceiver;
    public FloatLayout floatLayout;
    /**
     * Static, so it is shared by every instance of every subclass and tells a newly created
     * activity whether the float is shown.
     */
    public static boolean floatVisible = false;

    /**
     * dialog
     */
    private BaseDialog dialog = null;
    /**
     * Set to false when showDialog gets an empty message and to true otherwise; it does not check
     * whether the dialog actually reached the screen.
     */
    protected boolean dialogShowing = true;

    protected Unbinder unbinder;

    public final String serializeKey="serializaModel";
    private long lastBackPressTime;

    /**
     * Milliseconds within which a second back press counts as an exit in checkDoubleBackExit.
     */
    private final int exitInterval = 2000;

    @Override
    public Resources getResources() {
        // Resets the configuration to its defaults on every call, so the font scale becomes 1
        // whatever the system setting is, and sp-sized text does not follow the user's font size.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Asked for only when getLayoutId returns 0.
     */
    protected abstract View getLayoutView();


    protected abstract int getLayoutId();

    protected abstract void initView();


    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[0];
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening transition; finish and onBackPressed apply the right-in/right-out pair instead.
        overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A nonzero layout id wins. getLayoutView is consulted only for 0, and if it also returns
        // null, onCreate throws.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            View layoutView = getLayoutView();
            if (layoutView != null) {
                setContentView(layoutView);
            } else {
                throw new IllegalStateException("layoutId can not be 0");
            }
        }
        // Binding has to follow setContentView so that the annotated views already exist.
        unbinder = ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_float_show");
        filter.addAction("action_float_hide");
        floatReceiver = new FloatReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(BaseFragmentActivity.this).registerReceiver(floatReceiver, filter);
        // Added after the content so the content stays child 0 and the float draws above it.
        // initView runs last so subclasses see bound views and the float.
        addFloatLayout(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a visible float is resumed; hiding it in updateFloatLayout has already stopped it.
        if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE) {
            floatLayout.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void finish() {
        super.finish();
        System.gc();
        // The override follows super.finish so that it applies to this exit transition.
        overridePendingTransition(
                R.anim.le_hd_activity_right_in,
                R.anim.le_hd_activity_right_out);
    }

    /**
     * Returns true only for a second press within 2000 ms of the one that showed the toast. For
     * example, a press at 10000 ms shows the toast and returns false, and a press at 11500 ms
     * returns true; a true result does not reset the recorded time.
     */
    public final boolean checkDoubleBackExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime >= exitInterval) {
            CommonUtils.showToast(CommonUtils.getString(R.string.exit_message), false);
            lastBackPressTime = now;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.gc();
        overridePendingTransition(
                R.anim.le_hd_activity_right_in,
                R.anim.le_hd_activity_right_out);
    }

    @Override
    protected void onDestroy() {
        // Each null check covers a setup step from onCreate that may not have run, for example
        // when the missing-layout exception was thrown before it.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (floatReceiver != null) {
            LocalBroadcastManager.getInstance(BaseFragmentActivity.this).unregisterReceiver(floatReceiver);
        }
        if (floatLayout != null) {
            floatLayout.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The float is stopped whenever the activity leaves the screen; onResume restarts it only
        // if it is visible.
        if (floatLayout != null) {
            floatLayout.stop();
        }
    }

    public void startActivityWithAnim(Class<?> clazz, boolean finishSelf, AnimType animType) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivityWithAnim(intent, finishSelf, animType);
    }

    public void startActivityWithAnim(Intent intent, boolean finishSelf, AnimType animType) {
        startActivity(intent);
        // ANIM_NONE leaves the transition untouched; the other two values pick the right or left
        // pair.
        switch (animType) {
            case ANIM_LEFT_TO_RIGHT:
                overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
                break;
            case ANIM_RIGHT_TO_LEFT:
                overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
                break;
        }
        if (finishSelf) {
            finish();
        }
    }

    protected void updateFloatLayout(boolean visible, boolean fromIntent, Intent intent) {
        if (floatLayout != null) {
            if (visible) {
                floatLayout.setVisibility(View.VISIBLE);
                String imgUrl;
                // Only a broadcast carries a new cover URL. Saving it lets activities created
                // later, which pass fromIntent as false, load the same cover from
                // PlayingCoverPrefs.
                if (fromIntent) {
                    imgUrl = intent.getStringExtra("action_float_img");
                    PlayingCoverPrefs.savePlayingCover(this, imgUrl);
                } else {
                    imgUrl = PlayingCoverPrefs.getPlayingCover(this);
                }
                floatLayout.setImgUrl(imgUrl);
            } else {
                // Hiding also stops the float, so nothing keeps running behind a gone view.
                floatLayout.setVisibility(View.GONE);
                floatLayout.stop();
            }
        }
    }

    /**
     * Each live activity registers its own receiver, so one broadcast updates every open screen.
     * The static flag is set first so that screens created later match; actions other than the two
     * float actions change nothing.
     */
    class FloatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "action_float_show":
                    floatVisible = true;
                    break;
                case "action_float_hide":
                    floatVisible = false;
                    break;
                default:
                    return;
            }
            updateFloatLayout(floatVisible, true, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    public void showDialog(String message, boolean cancel,
                            final ActionCallback callback) {

        SystemLineUtils.defaultCode();
        // A null or empty message means no dialog: the flag and the reference are cleared and
        // nothing is shown.
        if (message == null || message.length() <= 0) {
            dialogShowing = false;
            dialog = null;
            return;
        }
        SystemLineUtils.defaultCode();
        dialogShowing = true;
        // Only one dialog is kept; a visible earlier one is dismissed before the new one replaces
        // it.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        String currentName=BaseFragmentActivity.this.getClass().getSimpleName();
        // DefaultLoadingDialog is used only when SpecialActivityConfig.activityName equals this
        // subclass's simple class name. For example, a configured name of DetailActivity gives
        // only DetailActivity the default dialog, and an empty name or any other activity gets the
        // circle dialog.
        if (TextUtils.isEmpty(SpecialActivityConfig.activityName)){//isEmpty
            this.dialog = new com.melrevia.common.view.dialog.CircleLoadingDialog(BaseFragmentActivity.this);
        ((com.melrevia.common.view.dialog.CircleLoadingDialog)this.dialog).configure(this, message, cancel,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //WelvilioAgent追踪用户操作;
                        CrashTrail.getInstance().onClickEventEnter(v, BaseFragmentActivity.class);

                        // A click dismisses whatever dialog the field holds at click time, then
                        // runs the callback.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                });
        }else if(SpecialActivityConfig.activityName.equals(currentName)){//equals
            this.dialog = new com.melrevia.common.view.dialog.DefaultLoadingDialog(BaseFragmentActivity.this);
            ((com.melrevia.common.view.dialog.DefaultLoadingDialog)this.dialog).configure(this, message, cancel,
                    new View.OnClickListener() {
                        public void onClick(View v) {

                            //WelvilioAgent追踪用户操作;
                            CrashTrail.getInstance().onClickEventEnter(v, BaseFragmentActivity.class);

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onAction();
                            }
                        }

                    });
        }else {
            this.dialog = new com.melrevia.common.view.dialog.CircleLoadingDialog(BaseFragmentActivity.this);
            ((com.melrevia.common.view.dialog.CircleLoadingDialog)this.dialog).configure(this, message, cancel,
                    new View.OnClickListener() {
                        public void onClick(View v) {

                            //WelvilioAgent追踪用户操作;
                            CrashTrail.getInstance().onClickEventEnter(v, BaseFragmentActivity.class);

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onAction();
                            }
                        }

                    });
        }
        // A cancel also runs the callback, so callers get onAction after either a click or a
        // cancel.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        // Nothing is shown while the activity is finishing, yet the field still holds the new
        // dialog and dialogShowing stays true.
        if (!isFinishing()) {
            this.dialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing if no dialog is showing or the activity is finishing; in the finishing case
        // the reference is kept.
        if (this.dialog != null && this.dialog.isShowing()) {
            if (!isFinishing()) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        }
    }


}
