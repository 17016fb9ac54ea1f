/*
 * Validates the feedback form on a tap, then either shows a toast for the first problem it finds
 * or submits the page.
 */
package com.vivo.sdkplugin.account.ui;

import android.view.View;
import android.widget.Toast;

import com.vivo.unionsdk.ResourceUtils;

/**
 * Sends the feedback once it has a description and at least one well-formed contact.
 */
final class SubmitClickListener implements View.OnClickListener {
    final UserFeedBackPage page;

    SubmitClickListener(UserFeedBackPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The checks run in order: missing description, then no contact at all, then no
        // well-formed contact. Only the first failure is reported, so an empty form shows the
        // empty-description message.
        String problem = null;
        if (UserFeedBackPage.isDescriptionEmpty(page)) {
            problem = "vivo_feedback_description_empty";
        } else if (UserFeedBackPage.isContactEmpty(page)) {
            problem = "vivo_feedback_contact_empty";
        } else if (!UserFeedBackPage.hasValidContact(page)) {
            problem = "vivo_feedback_contact_wrong";
        }
        if (problem != null) {
            Toast.makeText(page.activity, ResourceUtils.getString(problem), Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when none of the three checks set a problem.
            UserFeedBackPage.submit(page);
        }
    }
}
