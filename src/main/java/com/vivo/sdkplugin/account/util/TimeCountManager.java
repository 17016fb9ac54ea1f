/*
 * Keeps a process-wide registry of countdowns keyed by openid and type. addTimeCounter stores a
 * counter and starts it unless the pair is already present. getTimeCounter returns the stored
 * counter, and removeTimeCounter cancels and drops it. Calls with an empty openid are ignored. add
 * needs type above 0, while get and remove accept 0.
 */
package com.vivo.sdkplugin.account.util;

import android.text.TextUtils;

import com.vivo.unionsdk.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class TimeCountManager {
    private static Object lock = new Object();
    private static TimeCountManager instance;
    private ArrayList counters = new ArrayList();

    private TimeCountManager() {
    }

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static synchronized TimeCountManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TimeCountManager();
                }
            }
        }

        return instance;
    }

    /**
     * Cancels the counter of every matching entry but removes only the last match by index.
     * Because addTimeCounter rejects duplicate pairs, there is normally one match at most.
     */
    public final synchronized void removeTimeCounter(String openid, int type) {
        Logger.debug("TimeCountManager", "removeTimeCounter(), openid = " + openid + ", type = " + type);
        if (!TextUtils.isEmpty(openid) && type >= 0) {
            if (this.counters != null) {
                int size = this.counters.size();
                boolean found = false;
                int foundIndex = -1;

                for (int index = 0; index < size; ++index) {
                    if (openid.equals(((TimeCountEntry) this.counters.get(index)).getOpenid()) && type == ((TimeCountEntry) this.counters.get(index)).getType()) {
                        ((TimeCountEntry) this.counters.get(index)).getCounter().cancel();
                        foundIndex = index;
                        found = true;
                    }
                }

                if (found && foundIndex >= 0) {
                    this.counters.remove(foundIndex);
                }
            }

        }
    }

    /**
     * A repeated pair returns before start, so the passed counter is neither stored nor started;
     * adding ("abc", 1) twice keeps only the first counter.
     */
    public final synchronized void addTimeCounter(String openid, int type, TickCountdown counter) {
        Logger.debug("TimeCountManager", "addTimeCounter(), openid = " + openid + ", type = " + type);
        if (!TextUtils.isEmpty(openid) && type > 0) {
            if (this.counters != null) {
                Iterator iterator = this.counters.iterator();

                while (iterator.hasNext()) {
                    TimeCountEntry entry = (TimeCountEntry) iterator.next();
                    if (openid.equals(entry.getOpenid()) && type == entry.getType()) {
                        return;
                    }
                }

                this.counters.add(new TimeCountEntry(this, openid, type, counter));
                Logger.info("TimeCountManager", "addTimeCounter(), size = " + this.counters.size());
            }

            // The counter starts only after it is stored, so getTimeCounter can already find it
            // while it runs.
            counter.start();
        }

    }

    /**
     * Returns the first counter matching both openid and type, or null when none matches, openid
     * is empty or type is negative.
     */
    public final TickCountdown getTimeCounter(String openid, int type) {
        if (!TextUtils.isEmpty(openid) && type >= 0 && this.counters != null) {
            Iterator iterator = this.counters.iterator();

            while (iterator.hasNext()) {
                TimeCountEntry entry = (TimeCountEntry) iterator.next();
                if (openid.equals(entry.getOpenid()) && type == entry.getType()) {
                    return entry.getCounter();
                }
            }
        }

        return null;
    }
}
