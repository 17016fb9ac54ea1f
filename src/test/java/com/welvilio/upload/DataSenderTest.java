/*
 * Tests DataSender against StubServer. One send posts a ConfigRequestBean and reads the upload
 * address from the answer, and another posts an upload request. The recorded upload's query key
 * and brkey header are then checked against the harvester's fingerprint. The second test blanks
 * the app key and checks that sendData returns null without any request reaching the server.
 */
package com.welvilio.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvilio.agent.android.StartedAgent;
import com.welvilio.agent.android.harvest.Harvester;
import com.welvilio.agent.android.obj.transfer.ConfigRequestBean;
import com.welvilio.agent.android.obj.transfer.SDKResponseBean;
import com.welvilio.agent.android.obj.transfer.UploadDataBean;
import com.welvilio.agent.android.obj.transfer.UploadDataRequestBean;
import com.welvilio.agent.android.util.JsonUtil;
import com.welvilio.agent.core.AgentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.AgentRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataSenderTest {
    @Test
    public void configAndUploadGoToTheServer() throws Exception {
        Harvester harvester = StartedAgent.agent().getHarvester();
        List<StubServer.Request> received = StartedAgent.server().received;
        AgentRoutes.UPLOADS.clear();
        DataSender sender = new DataSender(harvester);

        SDKResponseBean config = sender.sendData(single(new ConfigRequestBean("com.tortemex.android", "1.0", "")), true, false);
        assertEquals(0, config.getCr().getRc());
        // The config answer's Ra is the upload address, which ends with "/welvilio.agent/upload".
        assertTrue(config.getCr().getRa().endsWith("/welvilio.agent/upload"));

        UploadDataBean record = new UploadDataBean();
        record.setMt(1234);
        UploadDataRequestBean request = new UploadDataRequestBean();
        request.setD(new UploadDataBean[]{record});
        assertEquals(0, sender.sendData(single(request), false, false).getCr().getRc());

        // The newest entry in received is the upload just sent.
        StubServer.Request upload = received.get(received.size() - 1);
        // The key is the app key, '_' and the fingerprint id; the brkey header is getBrKey(), '_'
        // and the record's mt, here 1234.
        assertEquals("test-app-key_" + harvester.getFingerPrinter().getId(), upload.query.get("key"));
        assertEquals(harvester.getFingerPrinter().getBrKey() + "_1234", upload.header("brkey"));
        assertTrue(AgentRoutes.UPLOADS.get(0).contains("\"mt\":1234"));
    }

    @Test
    public void nothingIsSentWithoutAnAppKey() throws Exception {
        Harvester harvester = StartedAgent.agent().getHarvester();
        int requests = StartedAgent.server().received.size();
        // The app key is held in AgentConfig's user id, and the finally block restores it because
        // the singleton is shared with the other tests.
        AgentConfig.getInstance().setUserId("");
        try {
            assertNull(new DataSender(harvester).sendData(single(new ConfigRequestBean("p", "1", "")), true, false));
        } finally {
            AgentConfig.getInstance().setUserId("test-app-key");
        }
        // An unchanged request count shows that nothing reached the server.
        assertEquals(requests, StartedAgent.server().received.size());
    }

    /**
     * Wraps one bean's JSON bytes from JsonUtil in the list that sendData takes.
     */
    private static ArrayList<byte[]> single(Object bean) {
        ArrayList<byte[]> data = new ArrayList<>();
        data.add(JsonUtil.serialize(bean));
        return data;
    }
}
