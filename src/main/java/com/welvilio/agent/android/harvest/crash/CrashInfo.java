/*
 * Holds the details of one crash as plain fields, and keeps one process-wide pending crash record
 * that one thread sets and another later takes. setPendingBean overwrites any record not yet
 * taken. takePendingBean hands the record out once, clears it, and logs its fields when
 * AgentConfig.enabled is set. Both static methods use the same lock, so a set and a take cannot
 * interleave.
 */
package com.welvilio.agent.android.harvest.crash;

import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class CrashInfo
{
  private static Logger logger = LogRegistry.getLogger();
  /**
   * Used only by the two static methods, around every read and write of pendingBean.
   */
  private static Lock lock = new ReentrantLock();
  /**
   * At most one record waits here; a second set before a take replaces the first, which is then
   * lost.
   */
  private static CrashLogBean pendingBean;
  private long startTime;
  private String errorDump;
  private long elapsedTime;
  private String exceptionName;
  private String causedBy;

  public static CrashLogBean takePendingBean()
  {
    lock.lock();
    try
    {
      CrashLogBean bean = null;
      if (pendingBean != null)
      {
        bean = pendingBean;
        // Clearing on take means each record is returned once; later calls return null until
        // setPendingBean runs again.
        pendingBean = null;
        if (AgentConfig.enabled)
        {
          logger.info(new StringBuilder().append("CrashInfo { start='").append(bean.getSt()).append("' exceptionName='").append(bean.getEn()).append("' causedBy='").append(bean.getCb()).append("' errorDump='").append(bean.getEd()).append("' activityStream='").append(bean.getAs()).append("' }").toString());
        }
      }
      return bean;
    }
    finally
    {
      // Unlocking in finally keeps the lock from staying held if logging or a getter throws.
      lock.unlock();
    }
  }

  public static void setPendingBean(CrashLogBean bean)
  {
    lock.lock();
    try
    {
      pendingBean = bean;
    }
    finally
    {
      lock.unlock();
    }
  }

  public final void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  public final void setErrorDump(String errorDump)
  {
    this.errorDump = errorDump;
  }

  public final long getStartTime()
  {
    return this.startTime;
  }

  public final void setElapsedTime(long elapsedTime)
  {
    this.elapsedTime = elapsedTime;
  }

  public final void setExceptionName(String exceptionName)
  {
    this.exceptionName = exceptionName;
  }

  public final String getErrorDump()
  {
    return this.errorDump;
  }

  public final void setCausedBy(String causedBy)
  {
    this.causedBy = causedBy;
  }

  public final long getElapsedTime()
  {
    return this.elapsedTime;
  }

  public final String getExceptionName()
  {
    return this.exceptionName;
  }

  public final String getCausedBy()
  {
    return this.causedBy;
  }

  public final String toString()
  {
    // Only the start time and error dump appear; the dump begins on a new line right after the
    // opening quote.
    return "CrashInfo { start='" + this.startTime + "' errordump='\n" + this.errorDump + "' }";
  }
}
