/*
 * Exists only to inherit WXCallbackActivity's handling under this package.
 */
package com.tortemex.fread.explore.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
