/*
 * Runs once on the worker thread at startup, passing the configured overdue time to
 * TrackEventDbHelper.deleteOverdueEvents.
 */
package com.vivo.unionsdk.track;

final class InitTrackRunnable implements Runnable {
   final TrackManager manager;

   InitTrackRunnable(TrackManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      TrackEventDbHelper.deleteOverdueEvents(this.manager.context, this.manager.config.getTrackOverdueTime());
   }
}
