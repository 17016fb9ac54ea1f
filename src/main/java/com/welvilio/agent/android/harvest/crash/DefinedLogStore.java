/*
 * Keeps one process-wide list of user-defined log records that any thread can add to, read or
 * clear. getLogs returns the live list, not a copy, and iterating it sees a snapshot taken when
 * the iteration starts. Each method swallows any Throwable.
 */
package com.welvilio.agent.android.harvest.crash;

import com.welvilio.agent.android.obj.data.DefinedLogBean;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DefinedLogStore
{
  private static CopyOnWriteArrayList defineLogs = new CopyOnWriteArrayList();

  public static CopyOnWriteArrayList getLogs()
  {
    try
    {
      return defineLogs;
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  public static void addLog(DefinedLogBean log)
  {
    try
    {
      defineLogs.add(log);
    }
    catch (Throwable localThrowable)
    {
    }
  }

  public static void clearLogs()
  {
    try
    {
      defineLogs.clear();
    }
    catch (Throwable localThrowable)
    {
    }
  }
}
