/*
 * Shows the account settings page, with entries for changing the password and binding a phone
 * number. Whether a phone is bound is read from a stored preference each time it is needed.
 * onResume uses that to show the number in grey or an unbound label in red, so the label updates
 * on return from the bind screen. A red dot on the bind entry depends on a reminder check and a
 * one-time preference flag.
 */
package com.tortemex.fread.usercenter.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.loginRegister.ChangePswActivity;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;

public class AccountManageActivity extends FYBaseFragmentActivity {

    private TextView phoneTextView;
    private View bindPhonePointView;

    /**
     * Reads from a new store on every call; an empty or missing number counts as unbound.
     */
    private boolean isPhoneBound() {
        String phoneNum = new UserInfoStore().getPrefString("phoneNumfy");
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }

        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, AccountManageActivity.class);
            // The checks are separate ifs rather than else branches; each id matches at most one
            // of them.
            int id = v.getId();
            if (id == R.id.nva_back) {
                finish();
            }

            if (id == R.id.account_manage_changepsd_btn) {
                startActivityWithAnim(ChangePswActivity.class, false, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
            }

            if (id == R.id.account_manage_bind_phone_btn) {
                // If a number is already bound, the bind entry does nothing.
                if (!isPhoneBound()) {
                    startActivityWithAnim(FYBindPhoneActivity.class, false, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manage_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.setting_account_manage_text);
        findViewById(R.id.account_manage_changepsd_btn).setOnClickListener(clickListener);
        findViewById(R.id.account_manage_bind_phone_btn).setOnClickListener(clickListener);
        findViewById(R.id.nva_back).setOnClickListener(clickListener);
        phoneTextView = (TextView)findViewById(R.id.account_manage_bind_phone_tv);
        bindPhonePointView = findViewById(R.id.account_manage_bind_phone_point_tv);

        // Just below, the flag is written true on every open, whether or not the dot was shown. So
        // the dot can appear only on the first open, and only if the reminder check passes at that
        // moment.
        boolean showRedPoint = ChargeReminder.shouldShow() && !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        if (showRedPoint) {
            bindPhonePointView.setVisibility(View.VISIBLE);
        }
        PreferenceUtils.putBoolean("KeyBindPhoneRedPointClicked", true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after initView and again on every return to the page, so it refreshes the label
        // after the bind screen closes.
        if (isPhoneBound()) {
            String phoneNum = new UserInfoStore().getPrefString("phoneNumfy");
            phoneTextView.setText(phoneNum);
            phoneTextView.setTextColor(Color.parseColor("#999999"));
        } else {
            phoneTextView.setText("未绑定");
            phoneTextView.setTextColor(Color.parseColor("#f64344"));
        }
    }
}
