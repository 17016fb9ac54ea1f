/*
 * Orders NetResultBean objects by ascending start time st, returning -1, 0 or 1. The processor
 * passed to the constructor is ignored, and any other object type fails the cast.
 */
package com.welvilio.netevent;

import com.welvilio.agent.android.obj.data.NetResultBean;

import java.util.Comparator;

final class NetResultStartComparator
  implements Comparator
{
  NetResultStartComparator(NetEventProcessor processor)
  {
  }

  public final int compare(Object first, Object second)
  {
    NetResultBean firstBean = (NetResultBean)first;
    NetResultBean secondBean = (NetResultBean)second;
    int i;
    if (firstBean.getSt() > secondBean.getSt())
      i = 1;
    else if (firstBean.getSt() == secondBean.getSt())
      i = 0;
    else
      i = -1;
    return i;
  }
}
