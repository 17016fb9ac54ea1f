package com.welvilio.agent.android.harvest.crash;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for UserException; the byte argument selects UserException's parcel-reading
 * constructor.
 */
final class CrashParcelCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    return new UserException(parcel, (byte)0);
  }
  public final Object[] newArray(int size)
  {
    return new UserException[size];
  }
}
