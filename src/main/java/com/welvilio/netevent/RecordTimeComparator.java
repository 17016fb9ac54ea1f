/*
 * Sorts TransferData records by their net bean's start time in ascending order, returning -1, 0 or
 * 1. The processor argument is not stored.
 */
package com.welvilio.netevent;

import com.welvilio.transfer.TransferData;

import java.util.Comparator;

final class RecordTimeComparator
  implements Comparator
{
  RecordTimeComparator(NetEventProcessor processor)
  {
  }

  public final int compare(Object first, Object second)
  {
    TransferData firstRecord = (TransferData)first;
    TransferData secondRecord = (TransferData)second;
    int i;
    if (firstRecord.getNetBean().getSt() > secondRecord.getNetBean().getSt())
      i = 1;
    else if (firstRecord.getNetBean().getSt() == secondRecord.getNetBean().getSt())
      i = 0;
    else
      i = -1;
    return i;
  }
}
