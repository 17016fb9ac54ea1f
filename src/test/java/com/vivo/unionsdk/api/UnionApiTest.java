package com.vivo.unionsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vivo.unionsdk.UnionTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * What the app calls: the pay entry (no checkout in this part: never paid) and the WeChat pay
 * result relay.
 */
public class UnionApiTest extends UnionTestBase {
    @Test
    public void anOrderIsNotPaidWithoutTheCheckout() {
        final Object[] result = new Object[3];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionApi.pay(activity, new PayInfo("会员", "月卡", "600", "sig", "YOUR_VIVO_APP_ID", "T100", "u1"), new ResultCallback() {
            @Override
            public void onResult(String transNo, boolean success, String code) {
                result[0] = transNo;
                result[1] = success;
                result[2] = code;
            }
        });
        assertEquals("T100", result[0]);
        assertFalse((Boolean) result[1]);
    }

    @Test
    public void theWeChatResultPageClosesOnTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXPayBridge.onResp(activity, new PayResp());
        assertTrue(activity.isFinishing());
    }
}
