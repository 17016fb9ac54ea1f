package com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.agent.android.obj.transfer.ConfigRequestBean;
import com.welvilio.agent.android.obj.transfer.ConfigResponseBean;
import com.welvilio.agent.android.obj.transfer.SDKResponseBean;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.JsonUtil;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.crash.CrashStore;
import com.welvilio.crash.UploadTask;
import com.welvilio.upload.DataSender;

import java.util.ArrayList;

/**
 * The agent's harvester: it fetches the config, holds the session, config and upload state, the
 * install's identity, the records waiting for upload and the stored crashes.
 */
public final class Harvester {
    private static final Logger logger = LogRegistry.getLogger();
    /**
     * Set by any constructor call and never cleared in this class.
     */
    private static volatile boolean started;
    private final AgentConfig config;
    private final AppInfo appInfo;
    private final HarvestData harvestData = new HarvestData();
    private final ResponseData responseData = new ResponseData();
    private final FingerPrinter fingerPrinter = new FingerPrinter();
    /**
     * Field initializers run before the constructor body, so config and appInfo are still null
     * while DataStore is constructed. DataStore must not read them there.
     */
    private final DataStore dataStore = new DataStore(this);
    private CrashStore crashStore;
    private volatile boolean foreground = true;
    private volatile boolean background;
    private volatile boolean headerMissing;

    public Harvester(AgentComponents agent) {
        config = agent.getConfig();
        appInfo = new AppInfo(ContextHolder.getContext());
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    /** The agent's own preferences (addresses, exit time, install id, saved records). */
    public static SharedPreferences getPreferences() {
        // The name and mode must stay the same, or values saved earlier are no longer found.
        return ContextHolder.getContext().getSharedPreferences("WelvilioHarvester", Context.MODE_PRIVATE);
    }

    /**
     * Posts the config request. On an answer, keeps it, takes the upload address from it and shows
     * its response code; without one, asks the worker to retry (message 3).
     */
    public void fetchConfig(boolean isForward) {
        ArrayList<byte[]> data = new ArrayList<byte[]>();
        data.add(JsonUtil.serialize(new ConfigRequestBean(ContextHolder.getContext().getPackageName(), AppInfo.appVersion, AppInfo.lav)));
        SDKResponseBean response = null;
        try {
            // If the request is interrupted, the response stays null and is handled like no
            // answer, which requests a retry.
            response = new DataSender(this).sendData(data, true, isForward);
        } catch (InterruptedException e) {
            logger.info("Config request interrupted");
        }
        ConfigResponseBean answer = response == null ? null : response.getCr();
        // Loaded even when null, so a failed request clears loaded, valid and the reset flag.
        responseData.load(answer);
        if (answer == null) {
            Handler handler = config.getHandler();
            // Without a handler, no retry is requested.
            if (handler != null) {
                handler.sendEmptyMessage(3);
            }
            return;
        }
        // Kept globally; getSi, getBrKey and getUploadUrl read from it.
        ConfigResponse.set(answer);
        if (answer.getRa() != null) {
            // The upload address changes only when the answer carries one.
            AgentConfig.applyUrl(answer.getRa(), 1, true);
        }
        UploadTask.reportResponseCode(answer.getRc());
    }

    /** Drops the loaded config before a new request; with reparse, resolves the config host again. */
    public void resetConfig(boolean reparse) {
        // Hides the loaded response from isLoaded until the next load or resetState.
        responseData.setReset(true);
        if (reparse) {
            AgentConfig.applyUrl(config.getConfigUrl(), 0, true);
        }
    }

    /** Begins a new harvest session (back from the background). */
    public void harvest() {
        // This sets a new session start, restores collecting (clearing the reset flag), recovers
        // the config state, then lets the store run again.
        harvestData.reset();
        harvestData.restoreState();
        responseData.resetState();
        dataStore.setRunning(true);
    }

    /** The server accepted the app and asks for data. */
    public boolean canUpload() {
        // Both the app's acceptance (rc 0) and the server's collect switch are needed.
        return responseData.isValid() && ConfigResponse.isCollectEnabled();
    }

    /** Uploads are allowed and the network is there. */
    public boolean isUploadAllowed() {
        return config.isAllowUpload() && NetState.getInstance().isConnected();
    }

    public boolean hasPendingData() {
        return !dataStore.isEmpty();
    }

    /** The stored copy of a crash is dropped once the crash went to the upload. */
    public void submitCrash(CrashReport stored) {
        // A null means there was no stored copy to drop.
        if (stored != null) {
            getCrashStore().removeCrash(stored);
        }
    }

    /**
     * Made on first use; synchronized so that only one CrashStore is ever made.
     */
    public synchronized CrashStore getCrashStore() {
        if (crashStore == null) {
            crashStore = new CrashStore(ContextHolder.getContext());
        }
        return crashStore;
    }

    /** The session id that the server gave, "" before it answered. */
    public String getSi() {
        ConfigResponseBean response = ConfigResponse.get();
        return response == null || response.getSi() == null ? "" : response.getSi();
    }

    public AgentConfig getConfig() {
        return config;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public HarvestData getHarvestData() {
        return harvestData;
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public FingerPrinter getFingerPrinter() {
        return fingerPrinter;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setHeaderMissing(boolean headerMissing) {
        this.headerMissing = headerMissing;
    }
}
