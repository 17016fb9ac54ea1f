/*
 * Static entry points that build requests and add them to Volley queues held per integer id. Each
 * queue is created on first use over DefaultHttpStack. Entity requests use queue 0, uploads use
 * queue 1 and gzip posts use queue 2.
 */
package com.vivo.unionsdk.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;

public final class RequestManager {
   @SuppressLint({"UseSparseArrays"})
   private static HashMap queues = new HashMap();

   public static RequestQueue getQueue(Context context, int queueId) {
      RequestQueue queue = (RequestQueue)queues.get(queueId);
      if (queue == null) {
         // The context of the first call for an id creates the queue; later calls reuse that queue
         // whatever context they pass.
         queue = Volley.newRequestQueue(context, new DefaultHttpStack());
         queues.put(queueId, queue);
      }

      return queue;
   }

   public static void addEntityRequest(Context context, int method, String url, HashMap params, RequestCallback requestCallback, ResponseParser responseParser) {
      EntityRequest entityRequest = new EntityRequest(context, method, url, params, requestCallback, responseParser);
      entityRequest.shouldCache();
      // Tagging with the url lets Volley's cancelAll(tag) cancel every pending request for that
      // url.
      entityRequest.setTag((Object) url);
      // The application context is passed so that queue 0 is built from it.
      getQueue(context.getApplicationContext(), 0).add(entityRequest);
   }

   public static void addGzipRequest(Context context, String url, String body, RequestCallback requestCallback, ResponseParser responseParser) {
      GzipRequest gzipRequest = new GzipRequest(context, url, body, requestCallback, responseParser);
      getQueue(context, 2).add(gzipRequest);
   }

   public static void addRequest(Context context, String url, HashMap params, RequestCallback requestCallback, ResponseParser responseParser) {
   // Method 0 is used here, which getUrl() signs and puts into the query string.
   addEntityRequest(context, 0, url, params,requestCallback, responseParser);
   }

   public static void addUploadRequest(Context context, String url, HashMap params, RequestCallback requestCallback, ResponseParser responseParser, ArrayList files, UploadParams uploadParams) {
      UploadRequest uploadRequest = new UploadRequest(context, url, params, requestCallback, responseParser, files, uploadParams);
      getQueue(context, 1).add(uploadRequest);
   }
}
