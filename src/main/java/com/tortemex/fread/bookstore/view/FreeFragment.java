package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.view.indicator.LazyFragment;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * The home screen's "free" tab: the free books page, whose address the app's start keeps in the
 * preference home_free_key, in the in-app web view, with the search button of the store.
 */
public class FreeFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.fy_home_free_fragment);
        PbNewWebViewLay webLayout = (PbNewWebViewLay) findViewById(R.id.webview);
        webLayout.setShowReloadProgress(true);
        // The address is read from home_free_key each time the view is built, so a changed value
        // shows the next time the tab is created.
        webLayout.loadUrlWithType((AppCompatActivity) getActivity(), PreferenceUtils.getString("home_free_key"),
                PbNewWebViewLay.PBrowserType.DEFAULTTYPE, "");
        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FYAnalyticsHelper.recordEvent(getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");
                // home_search_key is read at every click, so a new value applies without
                // rebuilding the tab.
                FYBrowserHelper.openMainBrowserWithClose(getActivity(), PreferenceUtils.getString("home_search_key") + "", "",
                        FYBrowserHelper.defaultType);
            }
        });
    }
}
