// Stand-in for the Umeng share SDK's WeChat module (not served here): the activity that WeChat
// starts with its answer; no WeChat app talks to this one, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
