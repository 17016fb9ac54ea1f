package com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.obj.data.ActivityResultBean;

/**
 * The page record that goes with each upload (ActivityRecorder).
 */
public interface HarvestConfig {
    /** The current page; with close set, its end time is stamped now. */
    ActivityResultBean buildRecord(boolean close);
}
