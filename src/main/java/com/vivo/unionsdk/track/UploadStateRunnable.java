/*
 * Clears the rows of one successful upload batch on the worker thread. It passes the category type
 * (0 common, 1 account, 2 online pay), the query time and the batch id to
 * TrackEventDbHelper.deleteEvents.
 */
package com.vivo.unionsdk.track;

final class UploadStateRunnable implements Runnable {
   final TrackManager manager;
   final int type;
   final long uploadTime;
   final long uploadId;

   UploadStateRunnable(TrackManager manager, int type, long uploadTime, long uploadId) {
      this.manager = manager;
      this.type = type;
      this.uploadTime = uploadTime;
      this.uploadId = uploadId;
   }

   @Override
   public final void run() {
      TrackEventDbHelper.deleteEvents(this.manager.context, this.type, this.uploadTime, this.uploadId);
   }
}
