package com.welvilio.agent.android.harvest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvilio.agent.android.obj.transfer.SDKResponseBean;
import com.welvilio.agent.android.obj.transfer.UploadDataBean;
import com.welvilio.agent.android.obj.transfer.UploadDataRequestBean;
import com.welvilio.agent.android.util.JsonUtil;
import com.welvilio.agent.core.PrefsStore;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.upload.DataSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The records waiting for upload (page visits), what is saved for the next run ("savedData" in the
 * agent's preferences), and the upload itself through DataSender. A record leaves the queue only
 * when the server accepted it (rc 0).
 */
public final class DataStore {
    private static final Logger logger = LogRegistry.getLogger();
    private static final String SAVED = "savedData";
    private final Harvester harvester;
    /**
     * Copy-on-write so upload can snapshot the queue while other threads add records.
     */
    private final List<UploadDataBean> pending = new CopyOnWriteArrayList<UploadDataBean>();
    private volatile boolean running = true;
    private volatile boolean crashFlag;

    public DataStore(Harvester harvester) {
        this.harvester = harvester;
    }

    public void add(UploadDataBean record) {
        if (running && record != null) {
            pending.add(record);
        }
    }

    public boolean isEmpty() {
        return pending.isEmpty();
    }

    public void clear() {
        pending.clear();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setCrashFlag(boolean crashFlag) {
        this.crashFlag = crashFlag;
    }

    /** Moves the pending records to the saved ones (at exit). */
    public synchronized void save(int reason) {
        // Synchronized so two saves cannot read the same saved list and overwrite each other's
        // additions.
        ArrayList<UploadDataBean> saved = getSavedData();
        saved.addAll(pending);
        pending.clear();
        PrefsStore.saveString(SAVED, new Gson().toJson(saved));
        logger.info("Saved " + saved.size() + " records, reason " + reason);
    }

    public ArrayList<UploadDataBean> getSavedData() {
        String json = PrefsStore.loadString(SAVED);
        ArrayList<UploadDataBean> saved = json.length() == 0 ? null
                : new Gson().<ArrayList<UploadDataBean>>fromJson(json, new TypeToken<ArrayList<UploadDataBean>>() {}.getType());
        // Empty JSON or a null parse gives an empty list, never null.
        return saved == null ? new ArrayList<UploadDataBean>() : saved;
    }

    public void clearSavedData() {
        PrefsStore.remove(SAVED);
    }

    /** Sends records of an earlier run (forwarded). */
    public boolean uploadSavedData(ArrayList<UploadDataBean> records, boolean forward) {
        return send(records, forward);
    }

    /**
     * Sends the pending records and a record of the moment (reason 1: in the background, 2: on
     * entering it, 3: timer or forced upload).
     */
    public void upload(int reason) {
        if (!running) {
            return;
        }
        // A snapshot: records added while the request runs are not in the batch, so removeAll
        // keeps them queued.
        ArrayList<UploadDataBean> batch = new ArrayList<UploadDataBean>(pending);
        // The current visit is always added, so a batch is never empty and always posts.
        batch.add(new VisitBuilder().build(true, true));
        logger.info("Upload " + batch.size() + " records, reason " + reason);
        // On failure nothing is removed, and the pending records go out with the next upload.
        if (send(batch, false)) {
            pending.removeAll(batch);
        }
    }

    /** Sends one request as it is (a crash); if it fails, its records wait for the next upload. */
    public boolean submit(UploadDataRequestBean request) {
        boolean accepted = post(request, false);
        if (!accepted) {
            // Added straight to the list, so they queue even while the store is not running.
            pending.addAll(Arrays.asList(request.getD()));
        }
        return accepted;
    }

    private boolean send(ArrayList<UploadDataBean> records, boolean forward) {
        // Nothing to send counts as accepted, so callers can clear saved data.
        if (records.isEmpty()) {
            return true;
        }
        UploadDataRequestBean request = new UploadDataRequestBean();
        request.setD(records.toArray(new UploadDataBean[records.size()]));
        return post(request, forward);
    }

    private boolean post(UploadDataRequestBean request, boolean forward) {
        ArrayList<byte[]> data = new ArrayList<byte[]>();
        data.add(JsonUtil.serialize(request));
        try {
            SDKResponseBean response = new DataSender(harvester).sendData(data, false, forward);
            // Accepted only when a response with cr carries rc 0; an interrupt counts as a
            // failure.
            return response != null && response.getCr() != null && response.getCr().getRc() == 0;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
