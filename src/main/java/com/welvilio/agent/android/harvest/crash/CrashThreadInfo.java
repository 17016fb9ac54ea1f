/*
 * Turns a throwable or an ANR record into a crash record and queues it in CrashInfo for later
 * pickup. For a throwable, the private constructor formats the stack into text, fills the given
 * CrashInfo, then builds the record with an activity trail, other threads' stacks, and device and
 * app state. The trail comes from getActivityStack, which joins recorded activities and method
 * traces into one string; normalizeActivityStack then rewrites their times and trimActivityStack
 * keeps the newest entries. lastActivityTime must be set before getActivityStack(0L) runs, since
 * that call reads it. collectThreads also snapshots every other live thread as an instance.
 */
package com.welvilio.agent.android.harvest.crash;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.AppInfo;
import com.welvilio.agent.android.harvest.AppStateMonitor;
import com.welvilio.agent.android.harvest.HarvestManager;
import com.welvilio.agent.android.obj.data.ANRLogBean;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.obj.data.OtherThreadBean;
import com.welvilio.agent.android.util.ActionRecorder;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.android.util.SystemLogUtil;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.crash.UploadTask;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class CrashThreadInfo
{
  private static Logger logger = LogRegistry.getLogger();
  /**
   * Held only around the read of the last active uptime in elapsedSinceStart.
   */
  private static Lock lock = new ReentrantLock();
  private long threadId;
  private String threadName;
  private int threadPriority;
  private StackTraceElement[] stackTrace;
  private String threadState;
  /**
   * Crash time multiplied by 1000, overwritten by each report.
   */
  private static long crashStartTime;
  /**
   * Elapsed time multiplied by 1000; each report sets it just before calling getActivityStack(0L),
   * which uses it as the end time of the newest activity.
   */
  private static long lastActivityTime;

  public CrashThreadInfo()
  {
  }

  /**
   * Snapshot of another thread; its state is read at this moment, so it may differ from the moment
   * the given stack was taken.
   */
  private CrashThreadInfo(Thread thread, StackTraceElement[] stackTrace)
  {
    threadId = thread.getId();
    threadName = thread.getName();
    threadPriority = thread.getPriority();
    this.stackTrace = stackTrace;
    threadState = thread.getState().toString();
  }

  /**
   * Describes Thread.currentThread, while the frames come from the throwable, so the thread fields
   * match the crash only when this runs on the thread that threw. Filling crashInfo and queuing
   * the record happen here as side effects.
   */
  private CrashThreadInfo(Throwable throwable, CrashInfo crashInfo, long timestamp, long threshold)
  {
    threadId = Thread.currentThread().getId();
    threadName = Thread.currentThread().getName();
    threadPriority = Thread.currentThread().getPriority();
    stackTrace = throwable.getStackTrace();
    threadState = Thread.currentThread().getState().toString();
    // With a null or empty stack, crashInfo stays untouched and no record is queued.
    if ((stackTrace != null) && (stackTrace.length > 0))
    {
      boolean instrumented;
      boolean isWelvilioInstrumentation;
      String exceptionText = "";
      for (int i = 0; i < stackTrace.length; i++)
      {
        String closeTag = new StringBuilder().append("").append(stackTrace[i]).toString();
        // Frame text is checked for two markers; only a frame containing "welvilio" but not
        // "Instrumentation" triggers the saved preferences below.
        instrumented = closeTag.contains("Instrumentation");
        isWelvilioInstrumentation = closeTag.contains("welvilio");
        // A frame mentioning "welvilio" but not "Instrumentation" sets a persisted flag together
        // with the current app version, only when caching is enabled.
        if ((isWelvilioInstrumentation) && (!instrumented) && (AgentConfig.getInstance().isCacheEnabled()))
        {
          UploadTask.saveBooleanPref(ContextHolder.getContext(), "CrashSafeGuard", "safeGuard", true);
          UploadTask.saveStringPref(ContextHolder.getContext(), "AppVersion", "version", AppInfo.appVersion);
        }
        // Each frame becomes "at <frame>" plus CRLF, so the dump reads like a printed Java stack
        // trace.
        String tt = new StringBuilder("at ").append(stackTrace[i]).append("\r\n").toString();
        exceptionText = new StringBuilder().append(exceptionText).append(tt).toString();
      }
      String causedByTag =new StringBuilder( "Caused by: ").append(throwable.getClass().getName()).toString();
      // Splitting on dots keeps the simple class name: "Caused by:
      // java.lang.IllegalStateException" gives "IllegalStateException". A class in the default
      // package has no dot, so the whole "Caused by: X" text is kept.
      String[] causedBys = causedByTag.split("\\.");
      String causedBy = causedBys[(causedBys.length - 1)];
      String message = throwable.getMessage();
      StringBuilder msgBuilder = new StringBuilder();
      // A null or empty message becomes "", so the caused-by text ends in a bare colon, e.g.
      // "Caused by: java.lang.NullPointerException:".
      if ((message != null) && (message.length() > 0))
      {
        msgBuilder.append(message);
      }
      message = msgBuilder.toString();
      String causedByText = new StringBuilder().append(causedByTag).append(":").append(message).toString();
      // The dump is the caused-by line, CRLF, then all frame lines in stack order.
      String errordump = new StringBuilder(causedByText).append("\r\n").append(exceptionText).toString();
      crashInfo.setStartTime(timestamp);
      crashInfo.setElapsedTime(threshold);
      crashInfo.setExceptionName(causedBy);
      crashInfo.setCausedBy(causedByText);
      crashInfo.setErrorDump(errordump);      
      if (errordump.length()!=0)
      {
        CrashLogBean bean = new CrashLogBean();
        // The same scaled value is kept in the static field and in the record.
        crashStartTime = (crashInfo.getStartTime() * 1000L);
        bean.setSt(crashStartTime);
        // Must precede getActivityStack(0L) below, which reads lastActivityTime. If reading the
        // last active uptime throws, elapsedSinceStart returns -1 and this becomes -1000.
        lastActivityTime = (elapsedSinceStart(crashInfo.getElapsedTime()) * 1000L);

        bean.setCb(crashInfo.getCausedBy());
        bean.setEn(crashInfo.getExceptionName());
        bean.setEd(crashInfo.getErrorDump());
        bean.setAs(normalizeActivityStack(getActivityStack(0L)));
        // Other threads' stacks are attached only when reporting is enabled.
        if (AgentConfig.getInstance().isReportEnabled())
        {
          ArrayList localArrayList = collectOtherThreads();
          bean.setOt((OtherThreadBean[])localArrayList.toArray(new OtherThreadBean[localArrayList.size()]));
        }
        bean.setTi(AgentConfig.getInstance().getSessionStart());
        bean.setTn(AgentConfig.getInstance().getUserData());
        bean.setCg(UUID.randomUUID().toString());
        bean.setDs(HarvestManager.getInstance().getDeviceState());
        bean.setSl(SystemLogUtil.getSystemLog(1000));
        bean.setAv(AppInfo.appVersion);
        bean.setSv("3.0.0.4");
        bean.setLav(AppInfo.lav);
        bean.setAm(AppStateMonitor.getInstance().getState());
        
        // Replaces any record still pending in CrashInfo.
        CrashInfo.setPendingBean(bean);
      }
    }
  }

  /**
   * Builds "time@activity" entries joined by ";", then appends recorded method traces, the first
   * after "@" and the rest after "####". The newest activity's time is rewritten to its offset
   * from the end time: with activities "100@Main" and "250@Detail", a timestamp of 0,
   * lastActivityTime 400 and one trace T, the list's last element becomes "150@Detail" and the
   * result is "100@Main;150@Detail@T".
   */
  public static String getActivityStack(long timestamp)
  {
    ArrayList activities = ActivityInfo.getActivities();
    // An empty list returns "" and skips the method traces as well.
    if (activities.size() <= 0)
    {
        logger.severe("No activities!");
      return "";
    }
    String activityStack = "";
    int last = activities.size() - 1;
    String activity = (String)activities.get(last);
    // Each entry is "<number>@<name>"; the part before "@" is parsed as a long.
    int index = activity.indexOf("@");
    long elapsedTime;
    // A timestamp of 0 means use lastActivityTime set by the caller; any other value is itself the
    // end time.
    if (timestamp == 0L)
    {
      elapsedTime = lastActivityTime;
    }
    else
    {
      elapsedTime = timestamp;
    }
    
    long offset = elapsedTime -Long.parseLong(activity.substring(0, index));
    // A zero or negative offset is replaced by 1000000.
    if (offset<=0)
    {
      offset= 1000000L;
    }
    String modified = offset+ "@" + activity.substring(index + 1, activity.length());
    // Replaces the last element of the list returned by getActivities with the rewritten entry.
    activities.remove(last);
    activities.add(modified);
    Iterator it = activities.iterator();
    while (it.hasNext())
    {
      activity = (String)it.next();
      // The first entry gets no leading separator.
      if (activityStack.length() <= 0)
      {
        activityStack = new StringBuilder().append(activityStack).toString();
      }
      else
      {
        activityStack = new StringBuilder().append(activityStack).append(";").toString();
      }
      activityStack = new StringBuilder().append(activityStack).append(activity).toString();
    }
    int i = 0;
    boolean hasMethodTrace = false;
    ActionRecorder.getInstance();
    if (ActionRecorder.getMethodTraces().size() != 0)
    {
      hasMethodTrace = true;
    }
    if (hasMethodTrace)
    {
      MethodTrace methodTrace = null;
      ActionRecorder.getInstance();
      Iterator iter = ActionRecorder.getMethodTraces().iterator();
      while (iter.hasNext())
      {
        methodTrace = (MethodTrace)iter.next();
        // The first trace hangs off the last activity with "@"; later ones use "####", the
        // separator normalizeActivityStack splits on.
        if (i == 0)
        {
          activityStack = new StringBuilder().append(activityStack).append("@").toString();
        }
        else
        {
          activityStack = new StringBuilder().append(activityStack).append("####").toString();
        }
        activityStack = new StringBuilder().append(activityStack).append(methodTrace.toString()).toString();
        
        i++;
      }
    }
    return activityStack;
  }
  
  /**
   * Re-encodes each ";"-separated entry. A plain "time@activity" entry keeps its form, with a zero
   * or negative time replaced by 1000000. An entry with traces is split into one
   * "duration@activity@method" entry per trace. "500@Detail@A(100)####B(300)" gives
   * "100@Detail@A;400@Detail@B": 100 is the first trace time, and 400 is 500 minus the durations
   * before the last trace. The result is then cut to the configured depth.
   */
  public static String normalizeActivityStack(String activities)
  {
    if (activities == null)
    {
      return null;
    }
    if (activities.length() == 0)
    {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    String activityStack = "";
    String[] activtyInfos = activities.split(";");
    for (int i = 0; i < activtyInfos.length; i++)
    {
      String[] infos = activtyInfos[i].split("@");
      // Exactly two parts means an activity with no method traces attached.
      if (infos.length == 2)
      {
        String tempInfo = infos[0];
        if ((tempInfo == null) || (tempInfo.trim().equals("0")) || (tempInfo.trim().startsWith("-")))
        {
          tempInfo = "1000000";
        }
        sb.append(tempInfo);
        sb.append("@");
        sb.append(infos[1]);
      }
      else
      {
        // More than two parts: the text after the second "@" holds the traces, and temppos is the
        // length of the "time@activity@" prefix to skip.
        String act = infos[0] + infos[1];
        int temppos = act.getBytes().length + 2;
        String subInfo = activtyInfos[i].substring(temppos);
        String[] nonTrackInfos = subInfo.split("####");
        // A trace part made only of "####" separators splits into zero pieces, and the entry is
        // dropped.
        if (nonTrackInfos.length != 1)
        {
        	if (nonTrackInfos.length <= 1)
            continue;
          long laststartTimeStamp = 0L;
          long currentStartTimeStamp = 0L;
          for (int k = 0; k < nonTrackInfos.length; k++)
          {
        	String tempstr = nonTrackInfos[k];
            int index1 = tempstr.lastIndexOf("(");
            // The last "(" starts the timestamp that MethodTrace.toString appends, so everything
            // before it is the method name.
            String methodName = tempstr.substring(0, index1);
            long startTimeStamp = Long.parseLong(tempstr.substring(index1 + 1, nonTrackInfos[k].length() - 1));
            // A zero or negative trace time becomes 1000000.
            if (startTimeStamp<=0)
            {
            	startTimeStamp = 1000000L;
            }
            // Gap since the previous trace, or since 0 for the first one.
            long methodTime = startTimeStamp - laststartTimeStamp;
            if (methodTime<=0)
            {
            	methodTime = 1000000L;
            }
            if (k == nonTrackInfos.length - 1)
            {
              // The last trace gets the activity time minus the sum of earlier durations, with
              // 1000000 replacing a non-positive result.
              long tempActTime = Long.parseLong(infos[0]) - currentStartTimeStamp;
              if (tempActTime<=0)
              {
              	tempActTime = 1000000L;
              }
              sb.append(tempActTime).append("@").append(infos[1]);
            }
            else
            {
              currentStartTimeStamp += methodTime;
              sb.append(methodTime).append("@").append(infos[1]);
            }
            sb.append("@").append(methodName).append(";");
            laststartTimeStamp = startTimeStamp;
          }
          // every entry already ends with ";"
          continue;
        }
        else
        {
          // A single trace keeps the activity's own time and only gains "@method".
          String methodName = subInfo.substring(0, subInfo.lastIndexOf("("));
          
         
          String tempInfo = infos[0];
          if ((tempInfo == null) || (tempInfo.trim().equals("0")) || (tempInfo.trim().startsWith("-")))
          {
            tempInfo = "1000000";
          }
          sb.append(tempInfo).append("@").append(infos[1]).append("@").append(methodName);
        }
      }
      sb.append(";");
    }
    String temp = sb.toString();
    // If every entry was dropped, the builder is empty and the fallback is "", which
    // trimActivityStack also returns as "".
    if(temp.endsWith(";"))
    {
      temp = sb.substring(0, sb.length() - 1);
    }
    else
    {
      temp = activityStack;
    }
    return trimActivityStack(temp);
  }
  
  /**
   * One record per live thread, with each frame written as "at <frame>" plus CRLF; a thread with
   * no frames gets a fixed native-start line instead.
   */
  private static ArrayList collectOtherThreads()
  {
    ArrayList otherThreadBeans = new ArrayList();

    Map threadAndTraces = Thread.getAllStackTraces();
    Iterator iter = threadAndTraces.entrySet().iterator();
    while (iter.hasNext())
    {
      OtherThreadBean otherthreadBean = new OtherThreadBean();
      Map.Entry entry = (Map.Entry)iter.next();
      Thread thread = (Thread)entry.getKey();
      // A thread whose id equals AgentConfig's session start value is left out.
      if (AgentConfig.getInstance().getSessionStart() != thread.getId())
      {
        StackTraceElement[] stackTrace = (StackTraceElement[])entry.getValue();
        String traces = "";
        if (stackTrace.length == 0)
        {
          traces = "at dalvik.system.NativeStart.run(Native Method)";
        }
        else
        {
          int arrlen = stackTrace.length;
          for (int j = 0; j < arrlen; j++)
          {
            StackTraceElement trace = stackTrace[j];
            traces = new StringBuilder().append(traces).append(new StringBuilder().append("at ").append(trace.toString()).append("\r\n").toString()).toString();
          }
        }

        otherthreadBean.setTi(thread.getId());
        otherthreadBean.setTn(thread.getName());
        otherthreadBean.setSt(traces);
        otherThreadBeans.add(otherthreadBean);
      }
    }
    return otherThreadBeans;
  }

  /**
   * The crash-thread entry comes first, and building it also fills crashInfo and may queue the
   * record. Every other live thread whose id differs from the current thread's follows.
   */
  public static ArrayList collectThreads(Throwable throwable, CrashInfo crashInfo, long timestamp, long threshold)
  {
    ArrayList threadInfos = new ArrayList();

    CrashThreadInfo crashThreadInfo = new CrashThreadInfo(throwable, crashInfo, timestamp, threshold);
    long crashThreadId = crashThreadInfo.threadId;
    threadInfos.add(crashThreadInfo);

    Map threadAndTraces = Thread.getAllStackTraces();
    Iterator iter = threadAndTraces.entrySet().iterator();
    while (iter.hasNext())
    {
      Map.Entry entry = (Map.Entry)iter.next();
      Thread thread = (Thread)entry.getKey();
      StackTraceElement[] stackTrace = (StackTraceElement[])entry.getValue();
      if (thread.getId() != crashThreadId)
      {
        threadInfos.add(new CrashThreadInfo(thread, stackTrace));
      }
    }
    return threadInfos;
  }

  /**
   * Same record assembly as the throwable path, but with the ANR record attached and no error
   * text, other-thread stacks, session or user fields. lastActivityTime is set before
   * getActivityStack reads it, and the record replaces any pending one.
   */
  public static void reportAnr(ANRLogBean bean, long timestamp, long threshold)
  {
    CrashLogBean ci = new CrashLogBean();

    crashStartTime = (timestamp * 1000L);
    ci.setSt(crashStartTime);
    lastActivityTime = (elapsedSinceStart(threshold) * 1000L);
    ci.setAs(normalizeActivityStack(getActivityStack(0L)));
    ci.setAi(bean);

    ci.setCg(UUID.randomUUID().toString());
    ci.setDs(HarvestManager.getInstance().getDeviceState());
    ci.setSl(SystemLogUtil.getSystemLog(1000));
    ci.setAv(AppInfo.appVersion);
    ci.setSv("3.0.0.4");
    ci.setLav(AppInfo.lav);
    ci.setAm(AppStateMonitor.getInstance().getState());

    CrashInfo.setPendingBean(ci);
  }

  /**
   * Returns arg minus the last active uptime, e.g. 9000 - 2000 = 7000; any exception gives -1.
   */
  private static long elapsedSinceStart(long arg)
  {
    lock.lock();
    try
    {
      long time = AgentConfig.getInstance().getLastActiveUptime();
      long elapsed = arg - time;
      return elapsed;
    }
    catch (Exception localException)
    {
      return -1L;
    }
    finally
    {
      lock.unlock();
    }
  }

  /**
   * Keeps the last maxStackDepth ";" entries, e.g. depth 2 turns "a;b;c" into "b;c". Input with no
   * more entries than that is returned unchanged, and null or empty input gives "".
   */
  private static String trimActivityStack(String input)
  {
    if ((input == null) || (input.length() <= 0))
    {
      return "";
    }
    String result = input;
    String[] stack = input.split(";");
    int maxHistory = AgentConfig.getInstance().getMaxStackDepth();
    if (stack.length > maxHistory)
    {
      int offset = stack.length - AgentConfig.getInstance().getMaxStackDepth();
      StringBuffer newstack = new StringBuffer();
      for (int i = offset; i < stack.length; i++)
      {
        newstack.append(stack[i]);
        newstack.append(";");
      }
      result = newstack.toString();
      if (result.endsWith(";"))
      {
        result = result.substring(0, result.length() - 1);
      }
    }
    return result;
  }

  public final String toString()
  {
    // The stack trace is left out; only id, name, priority and state are shown.
    return new StringBuilder().append("ThreadInfo { threadId='").append(this.threadId).append("' threadName='").append(this.threadName).append("' threadPriority='").append(this.threadPriority).append("' state='").append(this.threadState).append("' }").toString();
  }
}
