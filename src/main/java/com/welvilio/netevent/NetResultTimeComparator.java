/*
 * Compares two NetResultBean objects by start time st, with the smaller first and equal times
 * ranked equal. The constructor argument is not kept.
 */
package com.welvilio.netevent;

import com.welvilio.agent.android.obj.data.NetResultBean;

import java.util.Comparator;

final class NetResultTimeComparator
  implements Comparator
{
  NetResultTimeComparator(NetEventProcessor processor)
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
