/*
 * Receives the outcome of one upload request for online pay events, which use their own upload
 * path. Both outcomes log the batch when logging is on. A success posts an UploadStateRunnable
 * with type 2 and the batch's time and id to the worker handler. A failure only asks the manager
 * to schedule another cycle, so the stored rows are queried again later.
 */
package com.vivo.unionsdk.track;

import android.os.Handler;
import android.text.TextUtils;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

import java.util.ArrayList;
import java.util.Iterator;

final class OnlinePayUploadCallback implements RequestCallback {
   final TrackManager manager;
   final ArrayList events;
   /**
    * The batch id from TrackEventDbHelper.queryEvents and the query timestamp, passed back
    * unchanged when the batch is cleared.
    */
   final long uploadId;
   final long uploadTime;

   OnlinePayUploadCallback(TrackManager manager, ArrayList events, long uploadTime, long uploadId) {
      this.manager = manager;
      this.events = events;
      this.uploadTime = uploadTime;
      this.uploadId = uploadId;
   }

   @Override
   public final void onFailure(RequestError error) {
      // Logging is skipped entirely when it is off or the batch is empty; empty strings are not
      // listed.
      if(this.events != null && this.events.size() > 0 && Logger.enabled) {
         StringBuilder prefix = new StringBuilder("Events Upload ");
         StringBuilder builder = new StringBuilder(prefix.append("Failed").append("{\r\n\t").toString());
         Iterator iterator = this.events.iterator();

         while(iterator.hasNext()) {
            String event = (String)iterator.next();
            if(!TextUtils.isEmpty(event)) {
               builder.append("Event: " + event + "\r\n\t");
            }
         }

         builder.append("}");
         Logger.d("TrackManager.Event", builder.toString());
      }

      // No clearing is posted here, so a failed batch stays stored for the next cycle.
      this.manager.tryUploadEvents("Upload failed.");
   }

   @Override
   public final void onSuccess(LoadResult result) {
      if(this.events != null && this.events.size() > 0 && Logger.enabled) {
         StringBuilder prefix = new StringBuilder("Events Upload ");
         StringBuilder builder = new StringBuilder(prefix.append("Succeed").append("{\r\n\t").toString());
         Iterator iterator = this.events.iterator();

         while(iterator.hasNext()) {
            String event = (String)iterator.next();
            if(!TextUtils.isEmpty(event)) {
               builder.append("Event: " + event + "\r\n\t");
            }
         }

         builder.append("}");
         Logger.d("TrackManager.Event", builder.toString());
      }

      Handler handler = this.manager.handler;
      UploadStateRunnable runnable = new UploadStateRunnable(this.manager, 2, this.uploadTime, this.uploadId);
      // Type 2 selects the online pay category in TrackEventDbHelper.deleteEvents, run on the
      // worker thread after any messages already queued.
      handler.post(runnable);
   }
}
