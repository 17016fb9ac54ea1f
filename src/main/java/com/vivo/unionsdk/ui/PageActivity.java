/*
 * Builds the page from the intent's id and params, then forwards each lifecycle call, result and
 * back press to it. When no page is created, the activity finishes and page stays null, which is
 * why every forwarding method checks it.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.api.UnionApi;
import com.vivo.unionsdk.page.PageLauncher;

import java.util.Map;

/**
 * The Activity that shows one page of the SDK: PageLauncher names the page by its id.
 */
public class PageActivity extends Activity {
    private BasePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionApi.init(this);
        // An intent without a page id yields -1, which is passed to createPage like any other id.
        int pageId = getIntent().getIntExtra(PageLauncher.EXTRA_PAGE, -1);
        page = PageLauncher.createPage(this, pageId, (Map) getIntent().getSerializableExtra(PageLauncher.EXTRA_PARAMS));
        if (page == null) {
            Logger.error("PageActivity", "no page " + pageId);
            finish();
            return;
        }
        // Orientation and closing on an outside touch are set before the page's own onCreate runs.
        page.applyOrientation();
        setFinishOnTouchOutside(page.isCancelable());
        page.onCreate();
    }

    public BasePage getPage() {
        return page;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (page != null) {
            page.onRestart();
        }
    }

    @Override
    protected void onPause() {
        // The page pauses and is destroyed before the activity's super calls, but it resumes and
        // restarts after them.
        if (page != null) {
            page.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling, which finishes the activity, runs only when there is no page
        // or the page did not handle the key.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
