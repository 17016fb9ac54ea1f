/*
 * On click, logs to CrashTrail and builds a jump URL with j_type 10 and a title read from
 * ResourceHelper. It then asks JumpHelper to open that URL for this app's package, passing no
 * extra data.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceHelper;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.jump.JumpHelper;

import java.util.HashMap;
import java.util.Map;

@Instrumented
final class PersonalCenterListener implements View.OnClickListener {
    final TestActivity activity;

    PersonalCenterListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PersonalCenterListener.class);
        Map<String, String> params = new HashMap<>();
        params.put("j_type", "10");
        // The title comes from the string resource named vivo_persional_activity_title, so
        // changing that resource changes the page heading without touching this code.
        params.put("title", ResourceHelper.getString("vivo_persional_activity_title"));
        String url = UrlBuilder.build("vivounion://union.vivo.com/openjump",
                params);
        JumpHelper.jumpByUri(activity, url, activity.getPackageName(), null);
    }
}
