/*
 * Builds each WeChat callback activity under Robolectric and checks only whether it finished
 * during start-up. Sign-in entries finish right away; the pay entry finishes for an intent
 * carrying WeChat's token and a matching checksum, and stays open for one carrying just the answer
 * and the command type.
 */
package com.tortemex.fread.explore.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's callbacks: sign-in answers (both flavours' entries) and a pay answer, which goes on to the vivo checkout. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbacksTest {

    @Test
    public void theSignInEntriesHandTheAnswerToTheShareSdkAndClose() {
        assertTrue(Robolectric.buildActivity(com.tortemex.android.wxapi.WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aPayAnswerFromWeChatIsHandedOnAndAnIntentFromElsewhereIsNot() {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle answer = new Bundle();
        // The answer is written into the bundle by the SDK itself, so both intents below carry the
        // same payload and differ only in the sender fields.
        resp.toBundle(answer);
        // as WeChat sends it: its token, the command, and the checksum of content, SDK version and package
        Intent fromWeChat = new Intent().putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 5).putExtra("_mmessage_content", "").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", 1, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get().isFinishing());

        // Same answer and command type as above but no token or checksum, which is the only
        // difference from the first intent.
        Intent forged = new Intent().putExtras(answer).putExtra("_wxapi_command_type", 5);
        assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class, forged).setup().get().isFinishing());
    }
}
