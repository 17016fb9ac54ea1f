/*
 * Response parser for the online pay upload request; parseEntity ignores the response JSON and
 * returns an empty LoadResult, which OnlinePayUploadCallback.onSuccess never reads.
 */
package com.vivo.unionsdk.track;

import android.content.Context;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

final class OnlinePayUploadRequest extends ResponseParser {
   final TrackManager manager;

   OnlinePayUploadRequest(TrackManager manager, Context context) {
      super(context);
      this.manager = manager;
   }

   @Override
   protected final LoadResult parseEntity(JSONObject object) {
      LoadResult result = new LoadResult();
      return result;
   }
}
