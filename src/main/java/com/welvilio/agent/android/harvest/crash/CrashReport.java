/*
 * Builds one crash report from one of four inputs: an ANR record, a name, raw text with bytes and
 * a time, or a throwable. The throwable constructor walks down to the deepest cause, gives the
 * report a random id, and hands a fresh CrashInfo to CrashThreadInfo.collectThreads, which fills
 * it and may queue a pending record in CrashInfo. The ANR constructor passes its input to
 * CrashThreadInfo.reportAnr, which queues the record itself. Only the throwable path sets info.
 */
package com.welvilio.agent.android.harvest.crash;

import com.welvilio.agent.android.obj.data.ANRLogBean;

import java.util.Random;
import java.util.UUID;

public final class CrashReport
{
  /**
   * Two nextLong values from this per-instance generator form the 128 bits of uuid.
   */
  private final Random random = new Random();
  private UUID uuid;
  private CrashInfo info;
  private String name;
  private String text;
  private byte[] data;
  private long timestamp;

  public CrashReport(ANRLogBean bean, long startTime, long elapsedTime)
  {
    this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());

    // reportAnr queues its record in CrashInfo; this object keeps only the uuid.
    CrashThreadInfo.reportAnr(bean, startTime, elapsedTime);
  }

  public CrashReport(String name)
  {
    this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());

    this.name = name;
  }

  /**
   * This constructor leaves uuid and info null, so toString shows null for them on such an instance.
   */
  public CrashReport(String text, byte[] data, long timestamp)
  {
    this.text = text;
    this.data = data;
    this.timestamp = timestamp;
  }

  public CrashReport(Throwable throwable, long startTime, long elapsedTime)
  {
    // From here on only the root cause is used, so a wrapping exception's own message and frames
    // do not reach the report.
    throwable = findRootCause(throwable);

    this.uuid = new UUID(this.random.nextLong(), this.random.nextLong());

    this.info = new CrashInfo();

    // collectThreads fills info as a side effect and, when the root cause has frames, queues a
    // crash record in CrashInfo.
    CrashThreadInfo.collectThreads(throwable, this.info, startTime, elapsedTime);
  }

  /**
   * Follows getCause until it returns null: A caused by B caused by C returns C, and a throwable
   * with no cause returns itself.
   */
  private static Throwable findRootCause(Throwable rootThrowable)
  {
    Throwable cause = rootThrowable.getCause();

    while (cause != null)
    {
      rootThrowable = cause;
      cause = rootThrowable.getCause();
    }

    return rootThrowable;
  }

  public final String getName()
  {
    return this.name;
  }

  public final String getText()
  {
    return this.text;
  }

  public final byte[] getData()
  {
    return this.data;
  }

  public final long getTimestamp()
  {
    return this.timestamp;
  }

  public final UUID getUuid()
  {
    return this.uuid;
  }

  public final String toString()
  {
    // Shows null for info unless the throwable constructor set it.
    return "Crash { uuid='" + this.uuid + "\n\t" + this.info + " }";
  }
}
