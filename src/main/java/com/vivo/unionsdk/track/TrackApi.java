/*
 * Static entry points that get the TrackManager singleton, created on first use from the
 * application context, and forward each call to it.
 */
package com.vivo.unionsdk.track;

import android.content.Context;

public final class TrackApi {
   /**
    * Refreshes the tracking switches from AccountConfig. In the account app, a client package that
    * is neither empty nor the host's own also gets a dispatch.
    */
   public static void initTrack(Context context, String clientPkg) {
      TrackManager manager = TrackManager.getInstance(context);
      manager.onTrackConfigChanged(clientPkg, false);
   }

   public static void addAccountTrackEvent(Context context, String eventId, String eventValue, String clientPkg, String extra) {
      TrackManager manager = TrackManager.getInstance(context);
      manager.addAccountTrackEvent(eventId, eventValue, clientPkg, extra);
   }

   /**
    * Queues the event for the next scheduled upload rather than uploading at once; an appType
    * other than 0, 1 or 2 throws IllegalArgumentException.
    */
   public static void addTrackEvent(Context context, String eventId, String eventValue, String clientPkg, String openId, int appType) {
      addTrackEvent(context, eventId, eventValue, clientPkg, openId, appType, false);
   }

   public static void addTrackEvent(Context context, String eventId, String eventValue, String clientPkg, String openId, int appType, boolean uploadNow) {
      TrackManager manager = TrackManager.getInstance(context);
      manager.addTrackEvent(eventId, eventValue, clientPkg, openId, appType, uploadNow);
   }
}
