/*
 * Carries an app-reported crash across a Bundle as a Parcelable with four immutable fields.
 */
package com.welvilio.agent.android.harvest.crash;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A crash that the app reports itself, handed to MetaDispatchThread in a Bundle: its time (s),
 * cause, exception name and dump.
 */
public final class UserException implements Parcelable {
    /**
     * Android finds this static field by name when unparceling.
     */
    public static final Parcelable.Creator CREATOR = new CrashParcelCreator();
    private final long time;
    private final String causedBy;
    private final String exceptionName;
    private final String errorDump;

    /**
     * Reads in the exact order writeToParcel writes: a long, then three strings. Changing one side
     * without the other shifts every field.
     */
    UserException(Parcel parcel, byte unused) {
        time = parcel.readLong();
        causedBy = parcel.readString();
        exceptionName = parcel.readString();
        errorDump = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(time);
        parcel.writeString(causedBy);
        parcel.writeString(exceptionName);
        parcel.writeString(errorDump);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public long getTime() {
        return time;
    }

    public String getCausedBy() {
        return causedBy;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public String getErrorDump() {
        return errorDump;
    }
}
