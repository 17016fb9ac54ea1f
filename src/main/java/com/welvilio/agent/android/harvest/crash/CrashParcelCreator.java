package com.welvilio.agent.android.harvest.crash;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for CrashParcel; the byte argument selects CrashParcel's parcel-reading
 * constructor.
 */
final class CrashParcelCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    return new CrashParcel(parcel, (byte)0);
  }
  public final Object[] newArray(int size)
  {
    return new CrashParcel[size];
  }
}
