/*
 * Converts list results from the Huanju data layer into one ItemListResult and posts its delivery
 * to the main looper. onEmpty reuses onSuccess with null lists, so an empty response still reaches
 * the listener as a success with an empty data list.
 */
package com.vivo.assist.huanju;

import android.content.Context;
import android.os.Handler;

import com.huanju.data.content.raw.info.HjInfoListItem;
import com.huanju.data.content.raw.info.HjPageInfo;
import com.huanju.data.content.raw.listener.HjRequestItemListListener;
import com.vivo.assist.HjItem;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

final class HjListCallback implements HjRequestItemListListener {

    RequestCallback listener;

    /**
     * Created once per callback and overwritten by each onSuccess. ListResultTask reads it when it
     * runs, so it sees the latest stored values.
     */
    ItemListResult result;

    /**
     * Page index given by the requester, copied onto the result unchanged.
     */
    private int position = 0;

    private Handler handler;
    
    public HjListCallback(Context context, RequestCallback listener, int position2) {
        this.listener = listener;
        this.result = new ItemListResult();
        this.position = position2;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public void onSuccess(long total, boolean isfromCache, List items,
            HjPageInfo pageinfo, List infoList) {

        ArrayList list = new ArrayList();

        // Null entries are skipped and each remaining entry becomes an HjItem of type 0, so a list
        // of three entries with one null yields two items.
        if (infoList != null) {
            for (Object object : infoList) {
                HjInfoListItem item = (HjInfoListItem) object;
                if (item != null) {
                    HjItem listItem = new HjItem(0);
                    listItem.setListItem(item);
                    list.add(listItem);
                }
            }
        }
        result.setData(list);
        // The stored flag matches isfromCache.
        result.setFromCache(isfromCache);
        result.setPageIndex(position);
        result.setItems(items);

        handler.post(new ListResultTask(HjListCallback.this));
    }

    @Override
    public void onEmpty() {
        this.onSuccess(0, false, null, null, null);
    }

    @Override
    public void onFailed(int errorCode, int errCause, String errMsg) {
        Logger.info("HJDataRequester", "HJRequestItemListListener-onFailed, arg2 = " + errMsg);
        handler.post(new ListFailureTask(HjListCallback.this));
    }

}
