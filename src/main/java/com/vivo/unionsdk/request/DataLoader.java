/*
 * Connects a ParamRequester to load events. loadData first calls dispatchLoad, which can reset
 * state and then tells the listener that a load has started. It then calls requestData, which
 * hands a parameter map to the requester's loadWithParams, replacing a null map with an empty one.
 * The loader is also the RequestCallback for that load: it records loaded and fromCache and passes
 * each outcome back to the same requester.
 */
package com.vivo.unionsdk.request;

import java.util.HashMap;

public class DataLoader implements RequestCallback {
   private boolean fromCache = false;
   private DataLoadListener listener;
   protected boolean loaded = false;
   protected ParamRequester requester;

   public DataLoader(ParamRequester requester) {
      this.requester = requester;
   }

   @Override
   public void onFailure(RequestError error) {
      this.requester.onFailure(error);
   }

   public final void setListener(DataLoadListener listener) {
      this.listener = listener;
   }

   @Override
   public void onSuccess(LoadResult result) {
      this.loaded = true;
      if (result != null) {
         this.fromCache = result.isFromCache();
      } else {
         // A null result is treated as coming from the cache.
         this.fromCache = true;
      }

      this.requester.onSuccess(result);
   }

   protected void requestData(HashMap map) {
      HashMap params = map;
      if (params == null) {
         params = new HashMap();
      }

      this.requester.loadWithParams(params);
   }

   public void loadData(boolean reset) {
      this.dispatchLoad(reset);
      this.requestData((HashMap)null);
   }

   public boolean isFirstPage() {
      // The base loader has no pages, so every load counts as the first page.
      return true;
   }

   protected final void dispatchLoad(boolean reset) {
      if (reset) {
         this.reset();
      }

      if (this.listener != null) {
         this.listener.onLoadStart(reset);
      }
   }

   public final boolean isFromCache() {
      return this.fromCache;
   }

   protected void reset() {
      this.loaded = false;
      this.fromCache = false;
   }
}
