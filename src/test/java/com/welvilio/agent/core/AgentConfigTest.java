/*
 * Checks three parts of the agent core: AgentConfig.applyUrl storing a config URL,
 * MetaDispatchThread merging a repeated pending meta, and PrefsStore appending to a delimited
 * array. StartedAgent.agent() runs before AgentConfig and PrefsStore are used.
 */
package com.welvilio.agent.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welvilio.agent.android.StartedAgent;
import com.welvilio.agent.android.harvest.MetaMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentConfigTest {
    @Test
    public void configUrlIsKeptAsAddressFallbacks() throws Exception {
        StartedAgent.agent();
        // A valid URL returns 0, sets the primary host to the bare address, and is stored once
        // without its scheme. Text that is not a URL returns -2.
        assertEquals(0, AgentConfig.applyUrl("http://127.0.0.1:8089/welvilio.agent/config", 0, true));
        assertEquals("127.0.0.1", AgentConfig.getPrimaryHost());
        assertArrayEquals(new String[]{"127.0.0.1:8089/welvilio.agent/config"}, PrefsStore.loadStringSet("configUrl"));
        assertEquals(-2, AgentConfig.applyUrl("no url", 0, true));
    }

    @Test
    public void aRepeatedPendingMetaKeepsTheFirst() {
        MetaDispatchThread dispatch = MetaDispatchThread.getInstance();
        MetaMethod first = new MetaMethod("Db", "execSQL", "main", "", 1, 0, 2);
        dispatch.addMeta(first);
        // The second meta has the same class and method as the first and is not kept. Both are
        // keyed "Db_execSQL", the class and method joined by an underscore.
        dispatch.addMeta(new MetaMethod("Db", "execSQL", "main", "", 1, 0, 2));
        dispatch.updateMeta("Db", "execSQL", 5, 2);
        // After updateMeta, drainFinished hands back the very first instance under that key.
        assertSame(first, dispatch.drainFinished().get("Db_execSQL"));
    }

    @Test
    public void appendingToADelimitedArrayKeepsTheStoredEntries() throws Exception {
        StartedAgent.agent();
        PrefsStore.saveDelimitedArray("tcpingUrl", new String[]{"a:1"});
        // Appending with true adds "b:2" after the stored "a:1" instead of replacing it.
        PrefsStore.appendDelimitedArray("tcpingUrl", new String[]{"b:2"}, true);
        assertArrayEquals(new String[]{"a:1", "b:2"}, PrefsStore.loadDelimitedArray("tcpingUrl"));
    }
}
