/*
 * Lets the user pick a male or female reading preference and submit it. The current choice is
 * fetched when the page opens. Until it arrives, preferenceInfo is null, so taps only toggle the
 * two views' selected state and submit does nothing. After it loads, the two selection methods
 * update the views and also store "1" for male or "2" for female in the shared preferenceInfo,
 * whose id the submit request sends.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.PreferenceInfo;
import com.tortemex.fread.usercenter.request2.PreferenceRequest;
import com.tortemex.fread.usercenter.request2.SetPreferenceRequest;

public class FYPreferenceActivity extends FYBaseFragmentActivity {

    private TextView maleTextView;
    private TextView femaleTextView;

    private PreferenceInfo preferenceInfo;

    /**
     * Any id other than "1" or "2" leaves both options unselected.
     */
    private void applyPreference() {
        if (preferenceInfo != null) {
            if (preferenceInfo.getPreferenceId().equals("1")) {
                selectMale();
            } else if (preferenceInfo.getPreferenceId().equals("2")) {
                selectFemale();
            }
        }
    }

    private void selectMale() {
        if (preferenceInfo != null) {
            preferenceInfo.setPreferenceId("1");
        }

        // Clearing the other view first keeps exactly one option selected.
        femaleTextView.setSelected(false);
        maleTextView.setSelected(true);
    }

    private void selectFemale() {
        if (preferenceInfo != null) {
            preferenceInfo.setPreferenceId("2");
        }
        maleTextView.setSelected(false);
        femaleTextView.setSelected(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preference_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.nva_title)).setText("阅读偏好");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYPreferenceActivity.class);
                finish();
            }
        });

        maleTextView = (TextView)findViewById(R.id.guide_man);
        maleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYPreferenceActivity.class);
                selectMale();
            }
        });

        femaleTextView = (TextView)findViewById(R.id.guide_girl);
        femaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYPreferenceActivity.class);
                selectFemale();
            }
        });

        // Started from initView, so a tap can happen before the reply arrives; applyPreference
        // then overwrites that tap with the stored choice.
        new PreferenceRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The reply can arrive while the page is closing, so the views are left alone in
                // that case.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (o != null) {
                    preferenceInfo = (PreferenceInfo)o;
                    applyPreference();
                }
            }

            // A failure is ignored: both options stay unselected and submit keeps doing nothing.
            @Override
            public void onResult(String errorMessage) {

            }
        });

        findViewById(R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FYPreferenceActivity.class);
                // Sends whichever id the last tap or the fetched value left in preferenceInfo; the
                // page closes only on success.
                if (preferenceInfo != null) {
                    new SetPreferenceRequest(FYPreferenceActivity.this, preferenceInfo.getPreferenceId(), new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }

                            CommonUtils.showToast("修改成功", false);
                            finish();
                        }

                        // A failed save leaves the page open and shows no message.
                        @Override
                        public void onResult(String errorMessage) {

                        }
                    });
                }
            }
        });
    }
}
