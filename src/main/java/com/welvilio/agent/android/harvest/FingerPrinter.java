package com.welvilio.agent.android.harvest;

import android.os.Build;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.obj.transfer.ConfigResponseBean;
import com.welvilio.agent.android.obj.transfer.SDKProtoHeaderBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.PrefsStore;

import java.util.UUID;

/**
 * The install's identity and what the server assigned to it: the install id (made once and kept),
 * the device key (dk) and upload address (ra) of the config response, and the request header.
 */
public final class FingerPrinter {
    /**
     * Synchronized so that two first calls cannot each make and save a different id. An empty
     * stored value counts as no id yet.
     */
    public synchronized String getId() {
        String id = PrefsStore.loadString("installId");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            // Saved at once, so later calls and later runs return this same id.
            PrefsStore.saveString("installId", id);
        }
        return id;
    }

    /** The device key that the server gave, else the install id. */
    public String getBrKey() {
        ConfigResponseBean response = ConfigResponse.get();
        // Falls back to the install id while there is no response or it carries no dk.
        return response == null || response.getDk() == null ? getId() : response.getDk();
    }

    /** The upload address that the server gave, "" before it answered. */
    public String getUploadUrl() {
        ConfigResponseBean response = ConfigResponse.get();
        return response == null || response.getRa() == null ? "" : response.getRa();
    }

    /** The header of a request; null while no app key is set. */
    public SDKProtoHeaderBean build(boolean isForward) {
        AgentConfig config = AgentConfig.getInstance();
        // A null or empty user id gives no header, so callers must handle null.
        if (config.getUserId() == null || config.getUserId().length() == 0) {
            return null;
        }
        return new SDKProtoHeaderBean(config.getUserId(), config.getChannelId(ContextHolder.getContext()), getId(), AppInfo.appVersion,
                Agent.getAgentVersion(), "Android " + Build.VERSION.RELEASE, Build.MODEL, isForward);
    }
}
