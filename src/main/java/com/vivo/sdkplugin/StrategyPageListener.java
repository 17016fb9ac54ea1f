/*
 * On click, logs to CrashTrail and builds a jump URL with j_type 11 and a title from
 * ResourceHelper. It then asks JumpHelper to open that URL for this app's package, passing no
 * extra data. PersonalCenterListener differs only in its j_type and title resource.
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
final class StrategyPageListener implements View.OnClickListener {
    final TestActivity activity;

    StrategyPageListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, StrategyPageListener.class);
        Map<String, String> params = new HashMap<>();
        params.put("j_type", "11");
        // The title is read from the vivo_stratery_title string resource, and that key is used
        // exactly as spelled.
        params.put("title", ResourceHelper.getString("vivo_stratery_title"));
        String url = UrlBuilder.build("vivounion://union.vivo.com/openjump",
                params);
        JumpHelper.jumpByUri(activity, url, activity.getPackageName(), null);
    }
}
