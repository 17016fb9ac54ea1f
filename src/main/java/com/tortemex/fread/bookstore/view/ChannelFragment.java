package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.view.indicator.LazyFragment;

/**
 * A store channel that is a web page (a tab of type "2"): the page of INTENT_CHANNEL_PAGE_URL in
 * the in-app web view, with the browser's title bar when INTENT_IS_SHOW_TITLE is set.
 */
public class ChannelFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.fy_channel_fragment);
        // With no arguments, the page address is null and the title bar is off, since getBoolean
        // defaults to false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        PbNewWebViewLay webLayout = (PbNewWebViewLay) findViewById(R.id.webview);
        webLayout.loadUrlWithType((AppCompatActivity) getActivity(), args.getString("INTENT_CHANNEL_PAGE_URL"),
                args.getBoolean("INTENT_IS_SHOW_TITLE") ? PbNewWebViewLay.PBrowserType.MainBrowser : PbNewWebViewLay.PBrowserType.DEFAULTTYPE, "");
    }
}
