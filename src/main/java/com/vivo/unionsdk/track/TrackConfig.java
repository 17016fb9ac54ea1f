/*
 * Holds the tracking settings, with tracking and mobile upload off by default. The two duration
 * getters repair out-of-range values in place before returning them.
 */
package com.vivo.unionsdk.track;

public final class TrackConfig {
    private boolean trackEnable = false;
    private long uploadCycleTime = 300000;
    private boolean mobileUploadEnable = false;
    private long trackOverdueTime = 2592000000L;

    public final long getUploadCycleTime() {
        // Values below 60000 are replaced and the field itself is overwritten, so after
        // setUploadCycleTime(30000) this returns 300000. A value of exactly 60000 is kept.
        if (this.uploadCycleTime < 60000) {
            this.uploadCycleTime = 300000;
        }
        return this.uploadCycleTime;
    }

    public final void setTrackEnable(boolean trackEnable) {
        this.trackEnable = trackEnable;
    }

    public final void setMobileUploadEnable(boolean mobileUploadEnable) {
        this.mobileUploadEnable = mobileUploadEnable;
    }

    public final void setUploadCycleTime(long uploadCycleTime) {
        this.uploadCycleTime = uploadCycleTime;
    }

    public final void setTrackOverdueTime(long trackOverdueTime) {
        this.trackOverdueTime = trackOverdueTime;
    }

    public final boolean isTrackEnable() {
        return this.trackEnable;
    }

    public final boolean isMobileUploadEnable() {
        return this.mobileUploadEnable;
    }

    public final long getTrackOverdueTime() {
        // Zero or negative values fall back to the default, and any positive value, however small,
        // is kept.
        if (this.trackOverdueTime <= 0) {
            this.trackOverdueTime = 2592000000L;
        }
        return this.trackOverdueTime;
    }

    @Override
    public final String toString() {
        // Prints the raw fields, so a bad cycle or overdue time shows unrepaired until its getter
        // has run.
        return "TrackConfig {\r\n\tmTrackEnable = " + this.trackEnable + "\r\n\tmMobileUploadEnable = " + this.mobileUploadEnable + "\r\n\tmUploadCycleTime = " + this.uploadCycleTime + "\r\n\tmTrackOverdueTime = " + this.trackOverdueTime + "\r\n}";
    }
}
