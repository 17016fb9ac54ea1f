/*
 * Turns UI event callbacks (clicks, item clicks, item selection, menu and options items, page
 * changes) into actions passed to ActionRecorder. Each action is stamped with the time since the
 * last active uptime. Each handler only logs when isForceUpload is false and returns quietly when
 * crash trail is disabled. Exceptions while recording are logged, not thrown. A separate
 * lock-guarded list of CrashTrailActionBean objects is filled only through
 * addCrashTrailActionBeans, and the handlers do not touch it.
 */
package com.welvilio.agent.android.harvest.crash;

import android.os.SystemClock;
import android.view.View;

import com.welvilio.agent.android.util.ActionRecorder;
import com.welvilio.agent.android.util.ContextHolder;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrashTrail
{
  private static Logger logger = LogRegistry.getLogger();
  /**
   * Read once at class load; each handler's first check uses this copy, while the second check
   * calls getInstance again.
   */
  private static AgentConfig agentConfig = AgentConfig.getInstance();
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static CrashTrail instance;
  /**
   * Held by add and clear on actionBeans; the getter returns the list without taking it.
   */
  private static Lock lock = new ReentrantLock();
  private CopyOnWriteArrayList actionBeans = new CopyOnWriteArrayList();

  public static CrashTrail getInstance()
  {
    if (instance == null)
    {
      instance = new CrashTrail();
    }
    return instance;
  }

  /**
   * A null action is ignored.
   */
  public void addCrashTrailActionBeans(CrashTrailActionBean arg)
  {
    lock.lock();
    if (arg != null)
    {
      actionBeans.add(arg);
    }
    lock.unlock();
  }

  public void clearCrashTrailActionBeanList()
  {
    lock.lock();
    if (actionBeans.size() > 0)
    {
      actionBeans.clear();
    }
    lock.unlock();
  }

  /**
   * Returns the live list, not a copy; as a copy-on-write list, an iterator over it sees a
   * snapshot while other threads add or clear.
   */
  public List getCrashTrailActionBeanList()
  {
    return actionBeans;
  }

  /**
   * Records a Clicked action for the view, with position -1 and no state method.
   */
  public void onClickEventEnter(View view, Object owner)
  {
    if (!agentConfig.isForceUpload())
    {
      logger.severe("CrashTrail -- Agent not start");
    }
    else
    {
      if (!AgentConfig.getInstance().isCrashTrailEnabled())
      {
        return;
      }
      try
      {
        // Trail time is uptime now minus the last active uptime, e.g. 15000 - 12000 = 3000.
        long currentTrailTime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime();
        CrashTrailActionBean actionBean = new CrashTrailActionBean(currentTrailTime, owner, ActionType.Clicked, view, true, -1, null);

        // Only the bean's fields are passed on; the bean itself is never added to actionBeans.
        ActionRecorder.getInstance().recordAction(actionBean.itemType, actionBean.view, actionBean.enterListener, ActionRecorder.getOwnerName(actionBean.owner), ContextHolder.getContext(), actionBean.trailTime, actionBean.stateMethod);
      }
      catch (Exception e)
      {
        logger.severe(e.toString());
      }
    }
  }

  /**
   * Records an ItemClicked action for the view; arg2 is stored as the bean's position.
   */
  public void onItemClickEnter(View view, int arg2, Object owner)
  {
    if (!agentConfig.isForceUpload())
    {
      logger.severe("CrashTrail -- Agent not start");
    }
    else
    {
      if (!AgentConfig.getInstance().isCrashTrailEnabled())
      {
        return;
      }
      try
      {
        long currentTrailTime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime();
        CrashTrailActionBean actionBean = new CrashTrailActionBean(currentTrailTime, owner, ActionType.ItemClicked, view, true, arg2, null);

        ActionRecorder.getInstance().recordAction(actionBean.itemType, actionBean.view, actionBean.enterListener, ActionRecorder.getOwnerName(actionBean.owner), ContextHolder
          .getContext(), actionBean.trailTime, actionBean.stateMethod);
      }
      catch (Exception e)
      {
        logger.severe(e.toString());
      }
    }
  }

  /**
   * Records an ItemSelected action for the view; arg2 is stored as the bean's position.
   */
  public void onItemSelectedEnter(View view, int arg2, Object owner)
  {
    if (!agentConfig.isForceUpload())
    {
      logger.severe("CrashTrail -- Agent not start");
    }
    else
    {
      if (!AgentConfig.getInstance().isCrashTrailEnabled())
      {
        return;
      }
      try
      {
        long currentTrailTime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime();
        CrashTrailActionBean actionBean = new CrashTrailActionBean(currentTrailTime, owner, ActionType.ItemSelected, view, true, arg2, null);

        ActionRecorder.getInstance().recordAction(actionBean.itemType, actionBean.view, actionBean.enterListener, ActionRecorder.getOwnerName(actionBean.owner), ContextHolder
          .getContext(), actionBean.trailTime, actionBean.stateMethod);
      }
      catch (Exception localException)
      {
        logger.severe(localException.toString());
      }
    }
  }

  /**
   * Looks up the menu item's view through ActionRecorder.findMenuItemView, then records a
   * MenuItemClick action on it.
   */
  public void onMenuItemClickEnter(Object itemId, Object owner)
  {
    if (!agentConfig.isForceUpload())
    {
      logger.severe("CrashTrail -- Agent not start");
    }
    else
    {
      if (!AgentConfig.getInstance().isCrashTrailEnabled())
      {
        return;
      }
      try
      {
        long currentTrailTime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime();
        View itemView = ActionRecorder.getInstance().findMenuItemView(itemId, ContextHolder.getContext());
        CrashTrailActionBean actionBean = new CrashTrailActionBean(currentTrailTime, owner, ActionType.MenuItemClick, itemView, true, -1, null);

        ActionRecorder.getInstance().recordAction(actionBean.itemType, actionBean.view, actionBean.enterListener, ActionRecorder.getOwnerName(actionBean.owner), ContextHolder
          .getContext(), actionBean.trailTime, actionBean.stateMethod);
      }
      catch (Exception localException)
      {
        logger.severe(localException.toString());
      }
    }
  }

  /**
   * Looks up the item's view the same way as onMenuItemClickEnter, then records an
   * OptionsItemSelected action.
   */
  public void onOptionsItemSelectedEnter(Object itemId, Object owner)
  {
    if (!agentConfig.isForceUpload())
    {
      logger.severe("CrashTrail -- Agent not start");
    }
    else
    {
      if (!AgentConfig.getInstance().isCrashTrailEnabled())
      {
        return;
      }
      try
      {
        long currentTrailTime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime();
        View itemView = ActionRecorder.getInstance().findMenuItemView(itemId, ContextHolder.getContext());
        CrashTrailActionBean actionBean = new CrashTrailActionBean(currentTrailTime, owner, ActionType.OptionsItemSelected, itemView, true, -1, null);

        ActionRecorder.getInstance().recordAction(actionBean.itemType, actionBean.view, actionBean.enterListener, ActionRecorder.getOwnerName(actionBean.owner), ContextHolder
          .getContext(), actionBean.trailTime, actionBean.stateMethod);
      }
      catch (Exception localException)
      {
        logger.severe(localException.toString());
      }
    }
  }

  /**
   * Records a PageSelected action with no view; the page index is stored as the bean's position.
   */
  public void onPageSelectedEnter(int arg0, Object owner)
  {
    if (!agentConfig.isForceUpload())
    {
      logger.severe("CrashTrail -- Agent not start");
    }
    else
    {
      if (!AgentConfig.getInstance().isCrashTrailEnabled())
      {
        return;
      }
      try
      {
        long currentTrailTime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getLastActiveUptime();
        CrashTrailActionBean actionBean = new CrashTrailActionBean(currentTrailTime, owner, ActionType.PageSelected, null, true, arg0, null);

        ActionRecorder.getInstance().recordAction(actionBean.itemType, actionBean.view, actionBean.enterListener, ActionRecorder.getOwnerName(actionBean.owner), ContextHolder
          .getContext(), actionBean.trailTime, actionBean.stateMethod);
      }
      catch (Exception e)
      {
        logger.severe(e.toString());
      }
    }
  }

}
