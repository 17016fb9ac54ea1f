/*
 * Positive-button handler for the dialog built by WebUrlDialogListener. It reads the typed URL and
 * opens it as a web page through JumpHelper with a title from resources. The dialog is closed only
 * when there was text to open. The parent listener supplies the activity used as context and the
 * package name.
 */
package com.vivo.sdkplugin;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceHelper;
import com.vivo.unionsdk.jump.JumpHelper;
import com.vivo.unionsdk.ui.CommonDialog;

import java.util.HashMap;

@Instrumented
final class WebOpenListener implements View.OnClickListener {
    final WebUrlDialogListener parent;
    final EditText input;
    final CommonDialog dialog;

    WebOpenListener(WebUrlDialogListener webListener, final EditText editText, final CommonDialog commonDialog) {
        this.parent = webListener;
        this.input = editText;
        this.dialog = commonDialog;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, WebOpenListener.class);
        String value = input.getText().toString().trim();
        // Trimmed input that is empty or only whitespace returns at once, so nothing opens and the
        // dialog stays open for another try.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("h5_link", value);
        extra.put("title", ResourceHelper.getString("vivo_test_web"));
        // The URL travels in the extras under h5_link; the page type 1 and the package name are
        // passed as the other arguments.
        JumpHelper.jumpToPage(parent.activity, 1, parent.activity.getPackageName(), extra);
        // Dismiss runs after the jump call, so the dialog closes only once the page request has
        // been made.
        dialog.dismiss();
    }
}
