/*
 * Collects tracking events on a dedicated worker thread and uploads them in batches. Each incoming
 * event is wrapped and sent to TrackHandler as message 0 to be stored. One delayed message 1 per
 * cycle triggers a query and one upload per category, and the callbacks either clear the uploaded
 * rows or call tryUploadEvents for another cycle. TrackConfig holds switches copied from
 * AccountConfig and is read both by callers and by the worker, for example by InitTrackRunnable.
 * The constructor creates the handler before anything that sends to it.
 */
package com.vivo.unionsdk.track;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.DeviceUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.NetworkUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.callback.AccountTrackDispatcher;
import com.vivo.unionsdk.callback.ClearAccountCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public final class TrackManager {
   private static TrackManager instance;
   /**
    * Always the application context, from getInstance, so the singleton holds no activity.
    */
   Context context;
   /**
    * A TrackHandler bound to the looper of the worker thread; every save, query and clearing is
    * queued through it.
    */
   Handler handler;
   TrackConfig config;

   private TrackManager(Context context) {
      this.context = context;
      HandlerThread handlerThread = new HandlerThread("vivounion_track_worker_thread");
      // The thread must be started before getLooper can return its looper.
      handlerThread.start();
      this.handler = new TrackHandler(this, handlerThread.getLooper());
      this.config = new TrackConfig();
      // Passing a null client package at startup loads the switches without any dispatch.
      this.onTrackConfigChanged((String)null, true);
      this.handler.post(new InitTrackRunnable(this));
      // Schedules the first upload cycle, if the network and config allow it.
      this.tryUploadEvents("App init.");
   }

   /**
    * Synchronized so that concurrent first calls create only one instance; after that the context
    * argument is ignored.
    */
   public static synchronized TrackManager getInstance(Context context) {
      if(instance == null) {
         instance = new TrackManager(context.getApplicationContext());
      }

      return instance;
   }

   /**
    * Returns null for an empty list. Otherwise each non-empty string is parsed into a JSONObject,
    * and a string that is not valid JSON throws JSONException, which fails the whole batch. The
    * events are wrapped with device and app fields into one request body string.
    */
   String buildUploadJson(ArrayList events) throws JSONException {
      if(events.size() <= 0) {
         return null;
      } else {
         JSONArray eventArray = new JSONArray();
         Iterator iterator = events.iterator();

         String event;
         while(iterator.hasNext()) {
            event = (String)iterator.next();
            if(!TextUtils.isEmpty(event)) {
               eventArray.put(new JSONObject(event));
            }
         }

         JSONObject body = new JSONObject();
         body.put("events", eventArray);
         body.put("imei", DeviceUtils.getImei(this.context));
         body.put("model", Build.MODEL);
         body.put("version", AppUtils.getVersionName(this.context));
         body.put("e", DeviceUtils.getDeviceTag());
         Context appContext = this.context;
         String packageName;
         // The account app reports its own package name; any other host reports a fixed package
         // name.
         if(AppUtils.isAccountApp(this.context)) {
            packageName = appContext.getPackageName();
         } else {
            packageName = "com.vivo.sdkplugin.sdk";
         }

         body.put("pkgname", packageName);
         return body instanceof JSONObject?JSONObjectInstrumentation.toString(body):body.toString();
      }
   }

   /**
    * Events are dropped with a warning while tracking is disabled.
    */
   private void saveEvent(TrackEvent event, boolean uploadNow) {
      if(!this.config.isTrackEnable()) {
         Logger.w("TrackManager", "saveEvent but track disabled!!!");
      } else {
         Logger.d("TrackManager", "saveEvent, uploadNow = " + uploadNow);
         Message message = new Message();
         message.what = 0;
         message.obj = event;
         this.handler.sendMessage(message);
         // The save message is sent first. An immediate upload therefore queues after it on the
         // same looper, so the new event is already stored when the query runs. Any pending
         // delayed upload is removed first, so only one upload message is queued.
         if(uploadNow) {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(1);
         } else {
            this.tryUploadEvents("Event arrived.");
         }

      }
   }

   /**
    * Schedules at most one pending upload. It sends message 1 after the upload cycle time, but
    * only if none is already queued and either the network type is 1 or mobile upload is enabled.
    * For example, with a cycle of 60000 ms the first call schedules an upload a minute later, and
    * further calls within that minute do nothing. When neither condition holds, nothing is
    * scheduled until a later call.
    */
   void tryUploadEvents(String reason) {
      boolean hasUploadMsg = this.handler.hasMessages(1);
      boolean isWifi;
      if(NetworkUtils.getNetworkType(this.context) == 1) {
         isWifi = true;
      } else {
         isWifi = false;
      }

      boolean mobileUploadEnable = this.config.isMobileUploadEnable();
      StringBuilder builder = (new StringBuilder("tryUploadEvents, reason = ")).append(reason).append(", hasUploadMsg = ").append(hasUploadMsg).append(", isWifi = ").append(isWifi).append(", mobileUploadEnable = ").append(mobileUploadEnable);
      Logger.i("TrackManager", builder.toString());
      if(!hasUploadMsg && (isWifi || mobileUploadEnable)) {
         this.handler.sendEmptyMessageDelayed(1, this.config.getUploadCycleTime());
      }

   }

   /**
    * Appends a fixed version query parameter to the given path through UrlBuilder.
    */
   static String buildUploadUrl(String path) {
      HashMap params = new HashMap();
      params.put("version", "2.0.0");
      return UrlBuilder.appendParams(path, params);
   }

   public final Handler getHandler() {
      return this.handler;
   }

   final void addAccountTrackEvent(String eventId, String eventValue, String clientPkg, String extra) {
      if(!TextUtils.isEmpty(eventId)) {
         this.saveEvent(new AccountEvent(eventId, eventValue, clientPkg, extra), false);
      } else {
         StringBuilder builder = new StringBuilder("addAccountTrackEvent error, eventValue = ");
         builder.append(eventValue).append(", clientPkg = ").append(clientPkg);
         Logger.w("TrackManager", builder.toString());
      }
   }

   /**
    * Types 0 and 2 are stored without the openId and type 1 with it. Any other value throws
    * IllegalArgumentException to the caller before anything is queued.
    */
   final void addTrackEvent(String eventId, String eventValue, String clientPkg, String openId, int appType, boolean uploadNow) {
      if(appType == 2 || appType == 0) {
         this.saveEvent(new AppTypeEvent(eventId, eventValue, clientPkg, appType), uploadNow);
      } else if(appType == 1) {
         this.saveEvent(new AppTypeOpenIdEvent(eventId, eventValue, clientPkg, openId, appType), uploadNow);
      } else {
         StringBuilder builder = new StringBuilder("addTrackEvent, unknown app type: ");
         throw new IllegalArgumentException(builder.append(appType).toString());
      }
   }

   /**
    * Copies the current switches of the host app from AccountConfig into the shared TrackConfig;
    * init is used only in the log line.
    */
   final void onTrackConfigChanged(String clientPkg, boolean init) {
      boolean isAccountApp = AppUtils.isAccountApp(this.context);
      boolean trackEnable;
      long uploadCycleTime;
      boolean mobileUploadEnable;
      long trackOverdueTime;
      if(isAccountApp) {
         trackEnable = AccountConfig.getInstance(this.context).isTrackEnable();
         uploadCycleTime = AccountConfig.getInstance(this.context).getUploadCycleTime();
         mobileUploadEnable = AccountConfig.getInstance(this.context).isMobileUploadEnable();
         trackOverdueTime = AccountConfig.getInstance(this.context).getTrackOverdueTime();
      } else {
         trackEnable = AccountConfig.getInstance(this.context).isTrackEnable();
         uploadCycleTime = AccountConfig.getInstance(this.context).getUploadCycleTime();
         mobileUploadEnable = AccountConfig.getInstance(this.context).isMobileUploadEnable();
         trackOverdueTime = AccountConfig.getInstance(this.context).getTrackOverdueTime();
      }

      this.config.setTrackEnable(trackEnable);
      this.config.setUploadCycleTime(uploadCycleTime);
      this.config.setMobileUploadEnable(mobileUploadEnable);
      this.config.setTrackOverdueTime(trackOverdueTime);
      StringBuilder builder = new StringBuilder("onTrackConfigChanged init = ");
      builder.append(init).append(", clientPkg = ").append(clientPkg).append(" : ").append(this.config);
      Logger.d("TrackManager", builder.toString());
      // Only the account app dispatches to other client packages
      if(isAccountApp && !TextUtils.isEmpty(clientPkg) && !"com.vivo.sdkplugin".equals(clientPkg) && !clientPkg.equals(this.context.getPackageName())) {
         ClearAccountCallback callback = new ClearAccountCallback();
         AccountTrackDispatcher.getInstance(this.context).dispatch(clientPkg, callback);
      }

   }
}
