/*
 * Click handler for the dialog's commit button: it reports the click to CrashTrail, calls the
 * host's commitListener with a null view when set, then dismisses the host TempUpdateDialog.
 */
package com.vivo.sdkplugin.account;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class CommitClickListener implements View.OnClickListener {
  final TempUpdateDialog host;

  CommitClickListener(TempUpdateDialog host) {
    this.host = host;
  }

  @Override
  public final void onClick(View view) {
      CrashTrail.getInstance().onClickEventEnter(view, CommitClickListener.class);
    if (null != this.host.commitListener) {
      this.host.commitListener.onClick(null);
    }

    this.host.dismiss();
  }
}
