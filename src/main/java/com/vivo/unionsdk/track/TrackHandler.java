/*
 * Runs on the track worker thread and handles the two message kinds sent by TrackManager. Message
 * 0 stores one event. Message 1 queries all stored events into three category lists and starts one
 * gzip upload for each non-empty list. Because both kinds share this one queue, saves, queries and
 * the clearings posted by the upload callbacks run one at a time, in the order they were sent.
 */
package com.vivo.unionsdk.track;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.RequestManager;

import java.util.ArrayList;

import org.json.JSONException;

final class TrackHandler extends Handler {
   final TrackManager manager;

   TrackHandler(TrackManager manager, Looper looper) {
      super(looper);
      this.manager = manager;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      // Save a single event to the database
      case 0:
         // The event is the object that saveEvent placed in the message.
         TrackEvent event = (TrackEvent)message.obj;
         ContentValues values = new ContentValues();
         // Fills values for the insert and returns the event's JSON string; a null result means
         // nothing is inserted.
         String eventJson = event.addToDatabase(values);
         StringBuilder logBuilder = new StringBuilder("Save Event: ");
         Logger.d("TrackManager.Event", logBuilder.append(eventJson).toString());
         if(eventJson != null) {
            long rowId = TrackEventDbHelper.insertEvent(this.manager.context, values);
            // A failed insert is only logged, and the event is dropped without retry.
            if(rowId < 0L) {
               Logger.w("TrackManager", "saveEvent to database failed!");
            }
         } else {
            Logger.w("TrackManager", "saveEvent, but event onAddToDatabase failed!");
         }
         break;
      // Upload stored events to the server
      case 1:
         ArrayList accountEvents = new ArrayList();
         ArrayList onlinePayEvents = new ArrayList();
         ArrayList commonEvents = new ArrayList();
         // One timestamp is used for the query and is later passed to the callbacks. Together with
         // the returned id, it tells TrackEventDbHelper.deleteEvents which rows belonged to this
         // batch.
         long uploadTime = System.currentTimeMillis();
         long uploadId = TrackEventDbHelper.queryEvents(this.manager.context, accountEvents, onlinePayEvents, commonEvents, uploadTime);
         int accountSize = accountEvents.size();
         int onlinePaySize = onlinePayEvents.size();
         int commonSize = commonEvents.size();
         StringBuilder sizeBuilder = (new StringBuilder("uploadToServer, accountEventSize = ")).append(accountSize).append(", onlinePayEventSize = ").append(onlinePaySize).append(", commonEventSize = ");
         Logger.d("TrackManager", sizeBuilder.append(commonSize).toString());
         // The next cycle is scheduled before the requests finish. While this message is being
         // handled it is no longer queued, so tryUploadEvents sees no pending upload. When all
         // three lists are empty, no further cycle is scheduled here; scheduling resumes only when
         // another event arrives.
         if(accountSize > 0 || onlinePaySize > 0 || commonSize > 0) {
            this.manager.tryUploadEvents("Uploaded events not null.");
         }

         // Each category is built and sent on its own. A JSON failure or a failed request in one
         // category does not stop the others, and each successful category is cleared only under
         // its own type code.
         if(accountSize > 0) {
            try {
               String json = this.manager.buildUploadJson(accountEvents);
               if(json != null) {
                  AccountUploadCallback callback = new AccountUploadCallback(this.manager, accountEvents, uploadTime, uploadId);
                  AccountUploadRequest parser = new AccountUploadRequest(this.manager, this.manager.context);
                  Context context = this.manager.context;
                  String path = Constants.UPLOAD_PATH;
                  String url = TrackManager.buildUploadUrl(path);
                  RequestManager.addGzipRequest(context, url, json, callback, parser);
               }
            } catch (JSONException e) {
               Logger.e("TrackManager", "uploadToServer exception: ", e);
               this.manager.tryUploadEvents("Upload failed.");
            }
         }

         if(onlinePaySize > 0) {
            try {
               String json = this.manager.buildUploadJson(onlinePayEvents);
               if(json != null) {
                  OnlinePayUploadCallback callback = new OnlinePayUploadCallback(this.manager, onlinePayEvents, uploadTime, uploadId);
                  OnlinePayUploadRequest parser = new OnlinePayUploadRequest(this.manager, this.manager.context);
                  Context context = this.manager.context;
                  // Online pay events go to their own path; account and common events both use
                  // UPLOAD_PATH.
                  String path = Constants.ONLINE_PAY_UPLOAD_PATH;
                  String url = TrackManager.buildUploadUrl(path);
                  RequestManager.addGzipRequest(context, url, json, callback, parser);
               }
            } catch (JSONException e) {
               Logger.e("TrackManager", "uploadToServer exception: ", e);
               this.manager.tryUploadEvents("Upload failed.");
            }
         }

         if(commonSize > 0) {
            try {
               String json = this.manager.buildUploadJson(commonEvents);
               if(json != null) {
                  CommonUploadCallback callback = new CommonUploadCallback(this.manager, commonEvents, uploadTime, uploadId);
                  CommonUploadRequest parser = new CommonUploadRequest(this.manager, this.manager.context);
                  Context context = this.manager.context;
                  String path = Constants.UPLOAD_PATH;
                  String url = TrackManager.buildUploadUrl(path);
                  RequestManager.addGzipRequest(context, url, json, callback, parser);
               }
            } catch (JSONException e) {
               Logger.e("TrackManager", "uploadToServer exception: ", e);
               this.manager.tryUploadEvents("Upload failed.");
            }
         }
         break;
      default:
         break;
      }

   }
}
