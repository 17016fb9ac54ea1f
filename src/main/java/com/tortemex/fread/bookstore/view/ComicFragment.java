package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbWebViewLay;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.view.indicator.LazyFragment;

/**
 * Bookstore tab that shows a web page addressed by a cached key and opens a search page from a
 * button; its content is created lazily by the LazyFragment base.
 */
public class ComicFragment extends LazyFragment {

    private String comicKey = "";
    private String searchKey = "";

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        //找到搜索跳转界面的关键词
        String temp_searchKey = PreferenceUtils.getString("home_search_key");
        if (!TextUtils.isEmpty(temp_searchKey)) {
            searchKey = temp_searchKey;
        }

        //找到漫画专题的关键词
        String temp_comicKey = PreferenceUtils.getString("home_comic_key");
        // With no cached comic key a key request is made; on success the key is read back from
        // preferences and, if the content view already exists, the web view is set up a second
        // time, so the page loads again with the new key. On failure nothing happens and the page
        // keeps the empty key.
        if (!TextUtils.isEmpty(temp_comicKey)) {
            comicKey = temp_comicKey;
        } else {
            new com.tortemex.fread.bookstore.request.HomeKeyRequest(getHostActivity(), new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    comicKey = PreferenceUtils.getString("home_comic_key");
                    if (findViewById(R.id.webview) != null) {
                        setupWebView();
                    }
                }

                @Override
                public void onFailure(String s) {

                }
            });
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fy_home_free_fragment);
        // Runs with whatever comicKey holds now, which is the empty string until the key request
        // completes.
        setupWebView();
    }

    private void setupWebView() {
        //初始化webView
        PbWebViewLay pbWebViewLay = (PbWebViewLay) findViewById(R.id.webview);
        pbWebViewLay.getWebView().setShouldJump(true);
        pbWebViewLay.setShowReloadProgress(true);
        pbWebViewLay.loadWithType(getHostActivity(), comicKey, PbWebViewLay.PBrowserType.DEFAULTTYPE, "");

        //搜索点击
        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ComicFragment.class);
                FYAnalyticsHelper.recordEvent(getHostActivity(), "IF_BOOKSTORE_SEARCH_CLICK");
                // Appending "" turns searchKey into a string; it is never null here, and it stays
                // empty when no search key was stored.
                FYBrowserHelper.openMainBrowserWithClose(getHostActivity(), searchKey + "", "", FYBrowserHelper.defaultType);
            }
        });
    }
}
