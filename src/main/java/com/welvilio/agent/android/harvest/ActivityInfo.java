/*
 * Tracks the app's page lifecycle through static state: activity and fragment hooks record timing
 * stamps, keep a stack and a chain of visited pages, fill a shared ActivityResultBean, and send
 * PageInfo entries to MetaDispatchThread and resume or pause messages to the agent's work handler.
 * The constructor must run before the static hooks, because it sets the harvester, data store,
 * result bean, config and whitelist they read. welvilioOnResume pushes a page and appends it to
 * the chain, and welvilioOnPause pops it, records a visit and attaches the recorded user actions
 * to the newest chain entry. Chain strings have the form "time@name[@actions]" and are guarded by
 * chainLock, while ptStamp is guarded by lock.
 */
package com.welvilio.agent.android.harvest;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.welvilio.agent.action.AgentManager;
import com.welvilio.agent.action.ForegroundMonitor;
import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.crash.MethodTrace;
import com.welvilio.agent.android.obj.data.ActivityResultBean;
import com.welvilio.agent.android.util.ActionRecorder;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.AgentImpl;
import com.welvilio.agent.core.MetaDispatchThread;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All fields are static, so every instance and every static hook shares one page-tracking state
 * per process.
 */
public class ActivityInfo
{
    private static final Logger logger = LogRegistry.getLogger();

    /**
     * Message what-codes for the work handler; of these, only RESUME_ACTIVITY and PAUSE_ACTIVITY
     * are posted by the code here.
     */
    public static final int RESUME_ACTIVITY = 0;
    public static final int PAUSE_ACTIVITY = 1;
    public static final int ADD_UNCLOSED_DATA = 2;
    public static final int STOP_ACTIVITY = 3;
    public static final int FINISH_ACTIVITY = 4;
    public static final int DESTROY_ACTIVITY = 5;
    public static final int START_ACTIVITY = 6;
    /**
     * Page name used when no page has been recorded yet, both in the synthesized chain entry and
     * in the default result bean.
     */
    public static final String DEFAULT_ACTIVITY_NAME = "Launcher";

    /**
     * Start and end of the current page, in microseconds relative to the harvest start uptime (see
     * calcRelativeTime).
     */
    private static long startTimeUs;
    private static long endTimeUs;
    private static String activityName = DEFAULT_ACTIVITY_NAME;
    private static ActivityResultBean resultBean;
    /**
     * Names pushed by welvilioOnResume and popped by welvilioOnPause only when the top entry
     * equals the paused name.
     */
    private static Stack activityStack = new Stack();
    private static ArrayList activityChain = new ArrayList();
    /**
     * Start time of the newest chain entry; 0 means the chain is empty, so the next append has no
     * previous entry to rewrite.
     */
    private static long lastChainStamp = 0;

    /**
     * Set to true by the first resumeActivity that passes its gates, which logs once that the
     * agent is running.
     */
    public static boolean codeInserted = false;

    /**
     * Data store that receives the visit records built in welvilioOnPause.
     */
    private static DataStore harvester;
    private static Lock chainLock = new ReentrantLock();

    private static Harvester timeHelper;

    private static AgentComponents agentImpl;
    private static AgentConfig agentConfig;

    /**
     * Guards ptStamp only, through setPTstamp and getPTstamp.
     */
    public static Lock lock = new ReentrantLock();
    private static ArrayList memCpuBuilders = new ArrayList();

    /**
     * Uptime in milliseconds of the most recent page event, refreshed by each trace hook before
     * PageTracker.refresh().
     */
    private static long ptStamp;

    /**
     * Set to true only by endResumeTrace; every start hook and the other end hooks set it back to
     * false.
     */
    private static boolean viewEnd = false;

    /**
     * When null, no filtering happens; otherwise hooks return early for names the list doesn't
     * contain.
     */
    private static ArrayList whiteList;

    // 首个页面在配置就绪前记录的信息，由 startFirstView 补发
    private static String firstViewName;
    /**
     * Filled only by startTraceActivity while the interaction config is not yet usable, and then
     * replayed by startFirstView.
     */
    private static String firstViewType = null;
    private static Thread firstViewThread;

    /**
     * Uptime stamps in milliseconds used to derive the load time: traceStartStamp comes from
     * startTraceActivity/Fragment, startTraceStamp from onStartTrace, restartStamp from
     * onReStartTrace, and endResumeStamp from endResumeTrace; pauseActivity resets all four to 0.
     */
    private static long traceStartStamp = 0;
    private static long startTraceStamp = 0;
    private static long endResumeStamp = 0;
    private static long restartStamp = 0;

    /**
     * Overwrites the shared static references on each construction, including a fresh result bean,
     * so an earlier instance's bean data is dropped.
     */
    public ActivityInfo(AgentComponents impl, WhiteListProvider whiteListProvider)
    {
        agentImpl = impl;
        timeHelper = impl.getHarvester();
        harvester = timeHelper.getDataStore();
        resultBean = new ActivityResultBean();
        agentConfig = AgentConfig.getInstance();
        whiteList = whiteListProvider.getWhiteList();
    }

    private static void setPTstamp(long timestamp)
    {
        lock.lock();
        ptStamp = timestamp;
        lock.unlock();
    }

    /**
     * Appends the current page to the chain, using the startTimeUs and activityName statics that
     * the caller must set first. If an earlier entry exists, that entry's leading start time is
     * first replaced by how long that page lasted. Example: last entry "2000000@Main" with
     * lastChainStamp 2000000 and a new startTimeUs of 5500000 becomes "3500000@Main", then
     * "5500000@Detail" is added.
     */
    private static void appendActivityChain(ArrayList chain)
    {
        chainLock.lock();
        try
        {
            if (lastChainStamp != 0)
            {
                int curPos = chain.size() - 1;
                String chainStr = (String) chain.get(curPos);
                // Only the first "@" is split on, so any "@actions" suffix that welvilioOnPause
                // appended stays on the rewritten entry.
                int delimPos = chainStr.indexOf("@");
                long spentTime = startTimeUs - lastChainStamp;
                // A zero or negative span (clock order or repeated stamp) is replaced by 1000000
                // microseconds, one second.
                if (spentTime <= 0)
                {
                    spentTime = 1000 * 1000;
                }
                chainStr = String.valueOf(spentTime)
                        + "@"
                        + chainStr.substring(delimPos + 1, chainStr.length());
                chain.remove(curPos);
                chain.add(chainStr);
            }

            String elemFormat = String.valueOf(startTimeUs)
                    + "@"
                    + activityName;
            // Must be updated with the append so the next call measures from this page's start.
            lastChainStamp = startTimeUs;
            chain.add(elemFormat);
        }
        catch (Exception e)
        {
            logger.severe("ActivityInfo -- update createACStream exception");
        }
        finally
        {
            chainLock.unlock();
        }
    }

    /**
     * Clearing the chain together with zeroing lastChainStamp makes the next append start a fresh
     * chain with no duration rewrite.
     */
    public static void resetActivities()
    {
        chainLock.lock();
        try
        {
            lastChainStamp = 0;
            int curPos = activityChain.size();
            if (curPos > 0)
            {
                activityChain.clear();
            }
        }
        finally
        {
            chainLock.unlock();
        }
    }

    /**
     * Returns a copy taken under chainLock so callers can use it without holding the lock.
     */
    public static ArrayList getActivities()
    {
        ArrayList activities = new ArrayList();

        chainLock.lock();
        try
        {
            // With no recorded pages, a single Launcher entry is synthesized from the time since
            // harvest start instead of returning an empty list.
            if (activityChain.size() > 0)
            {
                activities.addAll(activityChain);
            }
            else
            {
                // 基准时间
                long endStamp = timeHelper.getHarvestData().getStartUptime();
                // 获取系统时间
                long curStamp = SystemClock.uptimeMillis();

                // 计算页面耗费的时间
                long spendTime = (curStamp - endStamp) * 1000;
                // Uptime is in milliseconds, so multiplying by 1000 gives microseconds; for
                // example, a start of 10000 and now at 12500 gives "2500000@Launcher", and a
                // non-positive span falls back to one second.
                if (spendTime <= 0)
                {
                    spendTime = 1000 * 1000;
                }

                String elemFormat = String.valueOf(spendTime)
                        + "@"
                        + DEFAULT_ACTIVITY_NAME;

                // 拼接动作链
                String actionChain = "";

                ActionRecorder.getInstance();
                ArrayList<MethodTrace> actionChains = ActionRecorder
                        .getMethodTraces();
                // Recorded method traces are joined with "####" as separator, and the trailing
                // separator is stripped; the recorder is only read here, not cleared.
                if (actionChains.size() != 0)
                {
                    for (MethodTrace actionItem : actionChains)
                    {
                        actionChain += (actionItem.toString() + "####");
                    }

                    if (actionChain.endsWith("@"))
                    {
                        actionChain = actionChain.substring(0,
                                actionChain.length() - 1);
                    }

                    if (actionChain.endsWith("####"))
                    {
                        actionChain = actionChain.substring(0,
                                actionChain.length() - "####".length());
                    }
                }

                // The action list is added only when non-empty, giving "span@Launcher@a####b" or
                // just "span@Launcher".
                if (actionChain.length() > 0)
                {
                    elemFormat = elemFormat
                            + "@"
                            + actionChain;
                }
                activities.add(elemFormat);
            }
        }
        finally
        {
            chainLock.unlock();
        }

        return activities;
    }

    public static long getStartTimeUs()
    {
        return startTimeUs;
    }

    public static String getActivityName()
    {
        return activityName;
    }

    public static boolean isCodeInserted()
    {
        return codeInserted;
    }

    /**
     * Converts an uptime in milliseconds to milliseconds since the harvest start; callers multiply
     * by 1000 for microseconds. Example: 12345 with a start of 12000 gives 345, and any result of
     * zero or less becomes 10.
     */
    private static long calcRelativeTime(long timestamp)
    {
        long prepareTime = timeHelper.getHarvestData().getStartUptime();
        long relativeTime = timestamp - prepareTime;
        if (relativeTime <= 0)
        {
            relativeTime = 10;
        }

        return relativeTime;
    }

    /**
     * Sends a resume-type PageInfo only when interaction and force upload are both enabled, the
     * page tracker is on, and the name passes the whitelist.
     */
    public static void onResumeTrace(String activityName) {
        try {
            if (AgentConfig.getInstance().isInteractEnabled()
                    && AgentConfig.getInstance().isForceUpload()) {
                if (PageTracker.getInstance().isEnabled()) {
                    // With a non-null whitelist, a null name is handled by whether the list
                    // contains null; the later null check covers the case with no whitelist.
                    if (whiteList != null && !whiteList.contains(activityName)) {
                        return;
                    }

                    viewEnd = false;
                    long ts = SystemClock.uptimeMillis();

                    setPTstamp(ts);
                    PageTracker.getInstance().refresh();

                    if (activityName == null) {
                        return;
                    }
                    String pageType = PageInfo.TYPE_RESUME;
                    String threadName = Thread.currentThread().getName();
                    int tid = Process.myTid();
                    // isUI is 0 on the main looper thread and 1 on any other thread; the same
                    // encoding is used by every hook here.
                    int isUI = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1;
                    PageInfo pageInfo = new PageInfo(activityName, pageType, threadName, tid, isUI, 0);
                    MetaDispatchThread.getInstance().addMeta(pageInfo);
                }
            }
        } catch(Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    public static boolean isViewEnd() {
        return viewEnd;
    }

    /**
     * Load time is taken from the newest available start stamp in priority order: traceStartStamp,
     * then restartStamp, then startTraceStamp, and 100 when none is set. Example: traceStartStamp
     * 5000 and endResumeStamp 5320 give lt 320. This happens before the config gate, so lt is
     * updated even when nothing is dispatched.
     */
    public static void endResumeTrace(String activityName) {
        try {
            endResumeStamp = SystemClock.uptimeMillis();
            if (traceStartStamp == 0) {
                if (restartStamp == 0) {
                    if (startTraceStamp == 0) {
                        resultBean.setLt(100);
                    } else {
                        resultBean.setLt(endResumeStamp - startTraceStamp);
                    }
                } else {
                    resultBean.setLt(endResumeStamp - restartStamp);
                }
            } else {
                resultBean.setLt(endResumeStamp - traceStartStamp);
            }

            // The end time sent with updateMeta is this stamp, which closes the resume entry
            // opened by onResumeTrace for the same name.
            long ts = SystemClock.uptimeMillis();
            if (AgentConfig.getInstance().isInteractEnabled()
                    && AgentConfig.getInstance().isForceUpload()) {
                if (whiteList != null && !whiteList.contains(activityName)) {
                    return;
                }

                setPTstamp(ts);
                PageTracker.getInstance().refresh();
                // Marks the view as finished; this is the only place that sets viewEnd to true.
                viewEnd = true;
                MetaDispatchThread.getInstance().updateMeta(activityName, PageInfo.TYPE_RESUME, ts, 0);
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Replays the page that startTraceActivity saved before the config was ready, using the saved
     * name, type and thread name. The thread id and isUI come from the caller's thread, and the ts
     * argument is not read.
     */
    public static void startFirstView(long ts) {
        if (firstViewName != null) {
            setPTstamp(SystemClock.uptimeMillis());
            PageTracker.getInstance().refresh();

            String viewType = firstViewType;
            // firstViewName and firstViewThread are assigned together, so the thread is non-null
            // whenever the name check above passes.
            String threadName = firstViewThread.getName();
            int tid = Process.myTid();
            int isUI = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1;
            PageInfo pageInfo = new PageInfo(firstViewName, viewType, threadName, tid, isUI, 0);
            MetaDispatchThread.getInstance().addMeta(pageInfo);
        }
    }

    /**
     * Always stamps traceStartStamp for the load-time calculation, and then either saves the page
     * as the first view or dispatches it directly.
     */
    public static void startTraceActivity(String activityName) {
        try {
            traceStartStamp = SystemClock.uptimeMillis();
            // Only the first activity seen while interaction or force upload is off, or while no
            // last-active uptime exists yet, is saved; later calls fall through to the dispatch
            // branch, which still depends on the page tracker.
            if ((!AgentConfig.getInstance().isInteractEnabled() || !AgentConfig.getInstance().isForceUpload()
                    || AgentConfig.getInstance().getLastActiveUptime() == 0) && firstViewName == null) {
                firstViewName = activityName;
                firstViewType = PageInfo.TYPE_ACTIVITY;
                firstViewThread = Thread.currentThread();
            } else {
                if (PageTracker.getInstance().isEnabled()) {
                    if (whiteList != null && !whiteList.contains(activityName)) {
                        return;
                    }
                    // 获取系统时间
                    long ts = SystemClock.uptimeMillis();

                    setPTstamp(ts);
                    PageTracker.getInstance().refresh();

                    viewEnd = false;
                    String activityType = PageInfo.TYPE_ACTIVITY;
                    String threadName = Thread.currentThread().getName();
                    int tid = Process.myTid();
                    int isUI = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1;
                    PageInfo pageInfo = new PageInfo(activityName, activityType, threadName, tid, isUI, 0);
                    MetaDispatchThread.getInstance().addMeta(pageInfo);
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Same as the activity dispatch path but with the fragment type and no whitelist check, so
     * every fragment tag is reported when the config allows it.
     */
    public static void startTraceFragment(String stagentTag) {
        try {
            traceStartStamp = SystemClock.uptimeMillis();
            if (AgentConfig.getInstance().isInteractEnabled()
                    && AgentConfig.getInstance().isForceUpload()) {
                if (PageTracker.getInstance().isEnabled()) {
                    viewEnd = false;
                    long ts = SystemClock.uptimeMillis();
                    setPTstamp(ts);
                    PageTracker.getInstance().refresh();
                    String fragmentType = PageInfo.TYPE_FRAGMENT;
                    String threadName = Thread.currentThread().getName();
                    int tid = Process.myTid();
                    int isUI = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1;
                    PageInfo pageInfo = new PageInfo(stagentTag, fragmentType, threadName, tid, isUI, 0);
                    MetaDispatchThread.getInstance().addMeta(pageInfo);
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * startTraceStamp is recorded before any gate, so it feeds the load-time fallback even when
     * the page is filtered out.
     */
    public static void onStartTrace(String activityName) {
        try {
            startTraceStamp = SystemClock.uptimeMillis();
            if (AgentConfig.getInstance().isInteractEnabled()
                    && AgentConfig.getInstance().isForceUpload()) {
                if (PageTracker.getInstance().isEnabled()) {
                    if (whiteList != null && !whiteList.contains(activityName)) {
                        return;
                    }

                    viewEnd = false;
                    long ts = SystemClock.uptimeMillis();
                    setPTstamp(ts);
                    PageTracker.getInstance().refresh();
                    String startType = PageInfo.TYPE_START;
                    String threadName = Thread.currentThread().getName();
                    int tid = Process.myTid();
                    int isUI = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1;
                    PageInfo pageInfo = new PageInfo(activityName, startType, threadName, tid, isUI, 0);
                    MetaDispatchThread.getInstance().addMeta(pageInfo);
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Records the restart time that endResumeTrace and getActivityInfoPB prefer over
     * startTraceStamp.
     */
    public static void onReStartTrace() {
        restartStamp = SystemClock.uptimeMillis();
    }

    /**
     * Closes the start-type entry opened by onStartTrace by updating its meta with the current
     * uptime.
     */
    public static void endStartTrace(String activityName) {
        try {
            long ts = SystemClock.uptimeMillis();
            if (AgentConfig.getInstance().isInteractEnabled()
                    && AgentConfig.getInstance().isForceUpload()) {
                if (whiteList != null && !whiteList.contains(activityName)) {
                    return;
                }

                viewEnd = false;
                setPTstamp(ts);
                PageTracker.getInstance().refresh();
                MetaDispatchThread.getInstance().updateMeta(activityName, PageInfo.TYPE_START, ts, 0);
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Closes the activity-type entry opened by startTraceActivity; the meta end time is ts, and a
     * second uptime read is used for ptStamp.
     */
    public static void endTraceActivity(String activityName) {
        try {
            long ts = SystemClock.uptimeMillis();
            if (AgentConfig.getInstance().isInteractEnabled()
                    && AgentConfig.getInstance().isForceUpload()) {
                if (whiteList != null && !whiteList.contains(activityName)) {
                    return;
                }

                viewEnd = false;
                setPTstamp(SystemClock.uptimeMillis());
                PageTracker.getInstance().refresh();
                MetaDispatchThread.getInstance().updateMeta(activityName, PageInfo.TYPE_ACTIVITY, ts, 0);
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Closes the fragment entry opened by startTraceFragment; like the start hook, it applies no
     * whitelist check.
     */
    public static void endTraceFragment(String stagentTag) {
        try {
            long ts = SystemClock.uptimeMillis();
            if (AgentConfig.getInstance().isInteractEnabled()
                    && AgentConfig.getInstance().isForceUpload()) {
                viewEnd = false;
                setPTstamp(SystemClock.uptimeMillis());
                PageTracker.getInstance().refresh();
                MetaDispatchThread.getInstance().updateMeta(stagentTag, PageInfo.TYPE_FRAGMENT, ts, 0);
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Returns a snapshot and empties the shared list, so each entry is handed out only once.
     */
    public static ArrayList getMemCpuBuilderList()
    {
        ArrayList res = new ArrayList(memCpuBuilders);
        memCpuBuilders.clear();
        return res;
    }

    public static long getPTstamp() {
        lock.lock();
        try {
            return ptStamp;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Gated on force upload and a ready agent rather than on the interaction flag, which only
     * controls the PageInfo part at the end. It updates foreground tracking, posts RESUME_ACTIVITY
     * with the class name and uptime to the work handler, and then reports the page.
     */
    public static void resumeActivity(String className, String activityName) {
        try {
            if (AgentConfig.getInstance().isForceUpload()
                    && Agent.getImpl().isReady()) {
                if (whiteList != null && !whiteList.contains(activityName)) {
                    return;
                }

                viewEnd = false;
                long ts = SystemClock.uptimeMillis();
                // 更新上一个UI操作结束时间
                setPTstamp(ts);
                PageTracker.getInstance().refresh();

                AgentManager.getInstance().onActivityResume();
                ForegroundMonitor.getInstance().setForegroundSource(className);
                // The first qualifying resume in the process flips codeInserted and logs that the
                // agent is running.
                if (!ActivityInfo.isCodeInserted()) {
                    ActivityInfo.codeInserted = true;
                    AgentConfig.defaultLogger.info("BRAgent running");
                }

                // When no impl was injected, it is fetched from Agent and this resume is dropped;
                // later calls use the cached impl.
                if (agentImpl == null) {
                    agentImpl = Agent.getImpl();
                    logger.warn("Agent impl null!!!!!!!!!");
                    return;
                }

                if (agentImpl.getWorkHandler() == null) {
                    return;
                }

                // The handler reads the bundle keys "name" (class name) and "time" (uptime ms);
                // the PageInfo below uses activityName instead of the class name.
                Message msg = new Message();
                msg.what = RESUME_ACTIVITY;
                Bundle data = new Bundle();
                data.putString("name", className);
                data.putLong("time", ts);
                msg.setData(data);
                agentImpl.getWorkHandler().sendMessage(msg);

                if (AgentConfig.getInstance().isInteractEnabled()) {
                    if (PageTracker.getInstance().isEnabled()) {
                        String pageType = PageInfo.TYPE_RESUME;
                        String threadName = Thread.currentThread().getName();
                        int tid = Process.myTid();
                        int isUI = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1;
                        PageInfo pageInfo = new PageInfo(activityName, pageType, threadName, tid, isUI, 0);
                        MetaDispatchThread.getInstance().addMeta(pageInfo);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Removes the class from foreground tracking; here the whitelist is checked against the class
     * name.
     */
    public static void finishActivity(String className) {
        try {
            if (AgentConfig.getInstance().isForceUpload()
                    && Agent.getImpl().isReady()) {
                if (whiteList != null && !whiteList.contains(className)) {
                    return;
                }

                ForegroundMonitor.getInstance().clearForegroundSource(className);
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    public static void pauseActivity(String className) {
        try {
            // The load-time stamps are reset before any gate, so the next page's lt starts clean
            // even when this pause is filtered or the agent isn't ready.
            traceStartStamp = 0;
            startTraceStamp = 0;
            endResumeStamp = 0;
            restartStamp = 0;
            if (AgentConfig.getInstance().isForceUpload()
                    && Agent.getImpl().isReady()) {
                if (whiteList != null && !whiteList.contains(className)) {
                    return;
                }

                long ts = SystemClock.uptimeMillis();
                if (agentImpl == null) {
                    agentImpl = (AgentImpl) Agent.getImpl();
                    logger.warn("Agent impl null!!!!!!!!!");
                    return;
                }

                if (agentImpl.getWorkHandler() == null) {
                    return;
                }

                // obtainMessage binds the message to the work handler, so sendToTarget delivers
                // PAUSE_ACTIVITY there with the class name and uptime.
                Message msg = agentImpl.getWorkHandler().obtainMessage();
                if (msg != null) {
                    msg.what = PAUSE_ACTIVITY;
                    Bundle data = new Bundle();
                    data.putString("name", className);
                    data.putLong("time", ts);
                    msg.setData(data);
                    msg.sendToTarget();
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Forwards the stop to AgentManager only when force upload is on and the agent is ready.
     */
    public static void stopActivity() {
        try {
            if (AgentConfig.getInstance().isForceUpload()
                    && Agent.getImpl().isReady()) {
                AgentManager.getInstance().onActivityStop();
            }
        } catch (Exception e) {
            logger.error("BRSDK-ACI", e);
        }
    }

    /**
     * Returns the shared bean itself, not a copy. If no page has been resumed yet (empty name), it
     * is filled with defaults: start is the time since last activity in microseconds, end is 0,
     * name is Launcher, and lt follows the same stamp priority as endResumeTrace.
     */
    public ActivityResultBean getActivityInfoPB(boolean clear)
    {
        String name = resultBean.getAn();
        if (name == null || name.length() <= 0) {
            logger.warn("Get ActivityInfoPB before initializing activity info, return default ActivityInfoPB.");
            resultBean.setSt((SystemClock.uptimeMillis() - agentConfig.getLastActiveUptime()) * 1000);
            resultBean.setEt(0);
            resultBean.setAn(DEFAULT_ACTIVITY_NAME);
            // The default lt is set only when endResumeStamp is not earlier than traceStartStamp;
            // otherwise the bean keeps its previous lt.
            if (endResumeStamp - traceStartStamp >= 0) {
                if (traceStartStamp == 0) {
                    if (restartStamp == 0) {
                        if (startTraceStamp == 0) {
                            resultBean.setLt(100);
                        } else {
                            resultBean.setLt(endResumeStamp - startTraceStamp);
                        }
                    } else {
                        resultBean.setLt(endResumeStamp - restartStamp);
                    }
                } else {
                    resultBean.setLt(endResumeStamp - traceStartStamp);
                }
            }
        }

        // With clear set, the end time is stamped as microseconds since last active uptime; the
        // other bean fields are left as they are.
        if (clear) {
            long et = (SystemClock.uptimeMillis() - agentConfig.getLastActiveUptime()) * 1000;
            resultBean.setEt(et);
        }

        // 更新之后，再输出数据
        if (AgentConfig.enabled) {
            String outputName = resultBean.getAn();
            String outputStartTime = String.valueOf(resultBean.getSt());
            String outputEndTime = String.valueOf(resultBean.getEt());
            long lt = resultBean.getLt();
            String outputStr = "ActivityResult { name='"
                    + outputName
                    + "' start='"
                    + outputStartTime
                    + "' end='"
                    + outputEndTime
                    + "' lt='" + lt + "' }";

            logger.info(outputStr);
        }

        return resultBean;
    }

    /**
     * Ignored until the harvester has started. The matching resumed page is popped and a visit is
     * stored with its end time. Then the recorded actions are attached to the newest chain entry
     * and cleared from the recorder, whether or not the stack top matched.
     */
    public void welvilioOnPause(String name, long timestamp)
    {
        if (!timeHelper.isStarted())
        {
            return;
        }

        if (name == null)
        {
            logger.severe(
                    "activity name null!!!");
            return;
        }

        // A pause whose name is not on top of the stack leaves the stack, end time and data store
        // unchanged.
        if ((activityStack.size() > 0) && ((activityStack.peek()).equals(name)))
        {
            name = (String) activityStack.pop();

            // calcRelativeTime returns milliseconds; multiplying by 1000 gives microseconds, for
            // example 345 to 345000.
            endTimeUs = calcRelativeTime(timestamp);
            endTimeUs = endTimeUs * 1000;
            resultBean.setEt(endTimeUs);

            if (AgentConfig.enabled)
            {
                logger.debug(
                        "ActivityInfo { name='" + name + "' start='" + startTimeUs + "' end='" + endTimeUs + "' }");
            }

            // The visit is built after Et is set, so the record includes this page's end time.
            VisitBuilder act = new VisitBuilder();
            harvester.add(act.build(false, true));
        }

        // Actions are joined with "####" and the trailing separator is dropped, the same format
        // getActivities uses.
        String actionChain = "";
        ActionRecorder.getInstance();
        ArrayList<MethodTrace> actionChains = ActionRecorder.getMethodTraces();

        if (actionChains.size() != 0)
        {
            for (MethodTrace actionItem : actionChains)
            {
                actionChain += (actionItem.toString() + "####");
            }

            if (actionChain.endsWith("@"))
            {
                actionChain = actionChain.substring(0, actionChain.length() - 1);
            }

            if (actionChain.endsWith("####"))
            {
                actionChain = actionChain.substring(0, actionChain.length() - "####".length());
            }
        }

        logger.info(
                "welvilioOnPause actionChain : " + actionChain);

        // 清空动作链
        ActionRecorder.getInstance();
        // Clearing here means the next pause attaches only actions recorded after this point.
        ActionRecorder.clearActions();

        // The newest entry is replaced rather than edited in place, so a later appendActivityChain
        // that splits on its first "@" keeps the action suffix.
        int pos = activityChain.size();
        if (pos > 0)
        {
            String activityChainString = (String) activityChain.get(pos - 1);
            if (actionChain.length() > 0)
            {
                activityChainString = activityChainString
                        + "@"
                        + actionChain;
            }

            activityChain.remove(pos - 1);
            activityChain.add(activityChainString);
        }
    }

    /**
     * Ignored until the harvester has started. It sets the current page name and start time,
     * pushes the page, extends the chain, and resets the result bean for the new page.
     */
    public void welvilioOnResume(String name, long timestamp)
    {
        // harvest未启动时直接返回
        if (!timeHelper.isStarted())
        {
            return;
        }

        // activity的名称为空时赋为err
        if ((name == null) || (name.length() <= 0))
        {
            // An empty or null name is stored and pushed as "err", so a pause must also use "err"
            // to pop it.
            activityName = "err";
        }
        else
        {
            activityName = name;
        }
        name = activityName;
        // 把相对时间设为起始时间
        startTimeUs = calcRelativeTime(timestamp);
        // The stored value is microseconds since harvest start, for example a 345 ms offset
        // becomes 345000.
        startTimeUs = startTimeUs * 1000;

        // The stack is pushed before appending to the chain. welvilioOnPause pops only when the top
        // matches, so resume/pause pairs must use the same name.
        activityStack.push(name);
        // appendActivityChain reads the static startTimeUs and activityName, so both have to be
        // assigned above before this call.
        appendActivityChain(activityChain);
        // Et is reset to 0 to mark the current page as still open until welvilioOnPause sets it.
        resultBean.setSt(startTimeUs);
        // 结束时间置为0
        resultBean.setEt(0);
        resultBean.setAn(name);

        // 打印日志
        if (AgentConfig.enabled)
        {
            logger.debug(
                    "ActivityInfo add record  activityName=" + name);
            // endTimeUs here still holds whatever value the last welvilioOnPause stored, since
            // this page has not ended yet.
            String outputStr = "ActivityResult { name='" + name + "' start='" + startTimeUs + "' end='" + endTimeUs + "' }";
            logger.debug(
                    outputStr);
        }
    }
}
