/*
 * Shows the app's about page: a version line, four contact entries that copy a text, dial a
 * number, compose an email or open a web page, and a back button. An intent extra chooses between
 * two titles for the same page. A long press on the detail text toasts the user agent string. Ten
 * quick taps on the detail image open the debug activity; a counter field and a delayed reset task
 * on a shared Handler track the taps.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.view.other.FYDebugActivity;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.usercenter.R;

public class AboutActivity extends FYBaseFragmentActivity {

    /**
     * Taps counted in the current burst. The reset task clears it, and so does opening the debug
     * page.
     */
    private int tapCount = 0;
    /**
     * Created along with the activity, so its queue belongs to the thread that builds the
     * activity; both posting and removing the reset task go through it.
     */
    private Handler handler = new Handler();
    private Runnable resetTapCountTask = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {

        // When true, the title shows the contact-us text instead of the about text; the rest of
        // the page is the same.
        boolean connectUs = getIntent().getBooleanExtra("START_CONNECT_US_PAGE", false);

        ((TextView) findViewById(R.id.dialog_about_layout_version_tv)).
                setText(FrameworkApp.context.getString(R.string.fy_version_number)
                        + "：" +
                        CommonUtils.getVersionName());

        ((TextView) findViewById(R.id.about_activity_official_wechat_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AboutActivity.class);
                CommonUtils.copyText(getString(R.string.about_official_wechat));
            }
        });

        ((TextView) findViewById(R.id.about_activity_customer_service_phone_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AboutActivity.class);
                // Any exception from the dial helper ends in the same toast, not only a missing
                // dialer.
                try {
                    CommonUtils.callPhone(AboutActivity.this, getString(R.string.about_customer_service_phone));
                } catch (Exception e) {
                    CommonUtils.showToast(FrameworkApp.context.getString(R.string.fy_t_unable_to_call_system_calls), false);
                }
            }
        });

        ((TextView) findViewById(R.id.about_activity_copyright_cooperation_email_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AboutActivity.class);
                try {
                    Uri uri = Uri.parse("mailto:" + getString(R.string.about_copyright_cooperation_email));
                    // ACTION_SENDTO with a mailto URI lets only mail apps answer. If none is
                    // installed, startActivity throws and the catch shows a toast.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    CommonUtils.showToast(FrameworkApp.context.getString(R.string.fy_t_unable_to_call_system_ems), false);
                }
            }
        });

        ((TextView) findViewById(R.id.about_activity_official_website_url_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AboutActivity.class);
                CommonUtils.openUrl(AboutActivity.this, getString(R.string.about_official_website_url));
            }
        });

        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AboutActivity.class);
                finish();
            }
        });

        ((TextView) findViewById(R.id.nva_title)).setText(connectUs ? R.string.setting_connect_us : R.string.setting_about_text);

        findViewById(R.id.dialog_about_layout_detail_tv).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommonUtils.showToast("Version=" + FYBrowserHelper.getAppUserAgent(), false);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // Ten taps within two seconds of each other open the debug page
        findViewById(R.id.dialog_about_layout_detail_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AboutActivity.class);
                // Removing the pending reset before posting a new one restarts the two-second
                // window on every tap, so it limits the gap between taps, not the length of the
                // burst. Example: taps 1.5 s apart keep counting up to ten, but a 2.5 s pause lets
                // the reset run and counting starts again from zero.
                handler.removeCallbacks(resetTapCountTask);
                handler.postDelayed(resetTapCountTask, 2000);
                ++tapCount;
                if (tapCount >= 10) {
                    // Cleared before launching, so coming back to this page needs another ten
                    // taps.
                    tapCount = 0;
                    startActivity(new Intent(AboutActivity.this, FYDebugActivity.class));
                }
            }
        });
    }
}
