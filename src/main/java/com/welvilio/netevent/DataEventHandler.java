/*
 * Delivers events on the looper it is given to the NetResultManager. Message code 0 carries a
 * DnsEventData for onDnsEvent, and code 1 carries a SocketEventData for onSocketEvent. Null
 * payloads and other codes are ignored.
 */
package com.welvilio.netevent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;

final class DataEventHandler extends Handler
{
  private NetResultManager manager;

  public DataEventHandler(NetResultManager manager, Looper looper)
  {
    super(looper);
    this.manager = manager;
  }

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      DnsEventData dnsEvent = (DnsEventData)message.obj;
      if (dnsEvent != null)
        this.manager.onDnsEvent(dnsEvent);
      break;
    case 1:
      SocketEventData socketEvent = (SocketEventData)message.obj;
      if (socketEvent != null)
        this.manager.onSocketEvent(socketEvent);
      break;
    }
  }
}
