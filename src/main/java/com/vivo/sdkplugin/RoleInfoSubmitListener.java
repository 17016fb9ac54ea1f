/*
 * On click, reports a role to UnionApi, using names built from the activity's roleIndex counter,
 * then advances the counter.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.api.RoleInfo;
import com.vivo.unionsdk.api.UnionApi;

@Instrumented
final class RoleInfoSubmitListener implements View.OnClickListener {
    final TestActivity activity;

    RoleInfoSubmitListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, RoleInfoSubmitListener.class);
        String roleName = "角色名称" + activity.roleIndex;
        String roleLevel = "角色等级" + activity.roleIndex;
        UnionApi.reportRoleInfo(new RoleInfo("角色id", roleLevel, roleName, "区服id", "区服名称"));
        // The counter is raised after the report, so if roleIndex is 2, this click sends 角色名称2 and
        // 角色等级2 and leaves 3 for the next click.
        activity.roleIndex++;
    }
}
