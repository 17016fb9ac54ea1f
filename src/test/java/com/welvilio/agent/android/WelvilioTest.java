package com.welvilio.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvilio.agent.android.harvest.ConfigResponse;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelvilioTest {
    @Test
    public void startRequestsConfigThenPausesOnTheRefusedLicence() throws Exception {
        AgentComponents agent = StartedAgent.agent();
        StubServer server = StartedAgent.server();

        boolean configPosted = false;
        for (StubServer.Request request : server.received) {
            configPosted |= request.path.equals("/config") && request.bodyText().contains("\"ak\":\"test-app-key\"");
        }
        assertTrue(configPosted);
        assertEquals(0, ConfigResponse.get().getRc());
        assertFalse(AgentConfig.getInstance().isForceUpload());
        assertFalse(agent.isReady());
        ShadowLooper.idleMainLooper();
        System.out.println("TOASTS " + ShadowToast.shownToastCount() + " " + ShadowToast.showedToast("SDK启动失败\nso初始化异常"));
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) System.out.println("LOG " + item.tag + " " + item.msg + " " + item.throwable);
        System.out.println("stopped " + com.welvilio.agent.action.AgentManager.getInstance().isStopped());
    }
}
