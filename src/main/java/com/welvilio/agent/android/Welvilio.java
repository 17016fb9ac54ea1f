package com.welvilio.agent.android;

import android.content.Context;
import android.os.Handler;

import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.AgentImpl;
import com.welvilio.agent.log.LogRegistry;

/**
 * The agent's entry: Welvilio.withApplicationToken(token).withChannelId(channel).start(context).
 * The config URL comes from the "welvilio.config.url" system property.
 */
public final class Welvilio {
    public static final String CONFIG_URL_SETTING = "welvilio.config.url";
    private final String token;
    private String channelId = "";

    private Welvilio(String token) {
        this.token = token;
    }

    public static Welvilio withApplicationToken(String token) {
        return new Welvilio(token);
    }

    public Welvilio withChannelId(String channelId) {
        // Null becomes empty so the config always gets a non-null channel.
        this.channelId = channelId == null ? "" : channelId;
        return this;
    }

    /**
     * Installs the agent once: its config request, licence check and collection start on its own
     * threads. The agent counts as running (force upload) only when the install is done; the
     * config lock keeps a pause from the licence check waiting until then.
     */
    public void start(Context context) {
        if (AgentImpl.isInitialized()) {
            return;
        }
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        AgentConfig.setAppContext(app);
        LogRegistry.setLogger(AgentConfig.defaultLogger);
        AgentConfig config = AgentConfig.getInstance();
        config.setUserId(token);
        config.setChannelId(channelId);
        // The property overrides the config's URL; without it the current one stays.
        config.setConfigUrl(System.getProperty(CONFIG_URL_SETTING, config.getConfigUrl()));
        AgentConfig.configLock.lock();
        try {
            AgentImpl.install(app, config);
            // Set only after install returns; if install throws, force upload stays as it was.
            config.setForceUpload(true);
        } catch (Exception e) {
            AgentConfig.defaultLogger.error("Welvilio start failed", e);
        } finally {
            AgentConfig.configLock.unlock();
        }
    }

    /** Asks the running agent for an upload now (message 5); a paused agent uploads nothing. */
    public static void upload() {
        Handler handler = Agent.getImpl().getMainHandler();
        // No message is sent without a handler or while the agent is not ready.
        if (handler != null && Agent.getImpl().isReady()) {
            handler.sendEmptyMessage(5);
        }
    }
}
