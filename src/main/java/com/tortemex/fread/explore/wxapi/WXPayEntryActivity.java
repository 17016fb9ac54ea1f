/*
 * Activity that receives WeChat payment callbacks and forwards them to vivo's WXPayBridge.
 * handleIntent in onCreate feeds the intent to the bridge with this activity as event handler,
 * which leads to onResp. onResp then returns the result to the bridge.
 */
package com.tortemex.fread.explore.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vivo.unionsdk.api.WXPayBridge;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXPayBridge.handleIntent(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        WXPayBridge.onResp(this, resp);
    }
}
