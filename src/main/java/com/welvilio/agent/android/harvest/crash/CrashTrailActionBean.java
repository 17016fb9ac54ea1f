/*
 * Holds one recorded UI action: its time since the last active uptime, owner, action type, view,
 * list position and state method. The fields are public and mutable, and CrashTrail reads them
 * directly when passing an action to ActionRecorder.
 */
package com.welvilio.agent.android.harvest.crash;

import android.view.View;

public final class CrashTrailActionBean
{
  public long trailTime;
  public Object owner;
  public ActionType itemType;
  public View view;
  public boolean enterListener;
  /**
   * CrashTrail passes -1 here for clicks and menu items, and the given index for item and page
   * events.
   */
  public int position;
  public String stateMethod;

  public CrashTrailActionBean(long trailTime, Object owner, ActionType itemType, View view, boolean enterListener, int position, String stateMethod)
  {
    this.trailTime = trailTime;
    this.owner = owner;
    this.itemType = itemType ;
    this.view = view;
    this.enterListener = true;
    this.position = position;
    this.stateMethod = stateMethod;
  }

  public final String toString()
  {
    return new StringBuilder().append("CrashTrailActionBean [trailTime=").append(this.trailTime).append(", owner=").append(this.owner).append(", itemclicked=").append(this.itemType).append(", view=").append(this.view).append(", enterListener=").append(this.enterListener).append(", position=").append(this.position).append(", stateMethod=").append(this.stateMethod).append("]").toString();
  }
}
