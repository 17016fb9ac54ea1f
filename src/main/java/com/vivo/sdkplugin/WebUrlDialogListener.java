package com.vivo.sdkplugin;

import android.view.View;
import android.widget.EditText;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceHelper;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class WebUrlDialogListener implements View.OnClickListener {
    final TestActivity activity;

    WebUrlDialogListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, WebUrlDialogListener.class);
        CommonDialog dialog = new CommonDialog(this.activity);
        dialog.setTitleText(ResourceHelper.getString("vivo_test_web"));
        // The layout must contain a view named vivo_web_test that is an EditText; if it is
        // missing, setText throws NullPointerException, and a different view type makes this cast
        // fail.
        EditText urlInput = (EditText) dialog.findViewByName("vivo_web_test");
        urlInput.setText("http://");
        // The cursor goes after the 7 prefilled characters, so typing extends the scheme instead
        // of replacing it.
        urlInput.setSelection("http://".length());
        dialog.setPositiveButton("Go", new WebOpenListener(this, urlInput, dialog));
        dialog.show();
    }
}
