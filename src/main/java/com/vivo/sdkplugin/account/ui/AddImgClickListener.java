package com.vivo.sdkplugin.account.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the gallery to pick a screenshot; the page takes the picked image in onActivityResult.
 */
final class AddImgClickListener implements View.OnClickListener {
    final UserFeedBackPage page;

    AddImgClickListener(UserFeedBackPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is how onActivityResult tells the picked image apart from other results.
        page.activity.startActivityForResult(intent, 1);
    }
}
