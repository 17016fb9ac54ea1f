/*
 * Receives info-detail results from the Huanju data layer and forwards them to a RequestCallback.
 * An HjInfoDetail is wrapped in an HjItem of type -1 and delivered on the main thread through
 * SuccessResultTask. An HjHotInfo goes straight to the listener on the calling thread, and
 * failures go through EmptyResultTask.
 */
package com.vivo.assist.huanju;

import android.content.Context;
import android.os.Handler;

import com.huanju.data.content.raw.hot.HjHotInfo;
import com.huanju.data.content.raw.info.HjInfoDetail;
import com.huanju.data.content.raw.listener.HjRequestInfoListener;
import com.vivo.assist.HjItem;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;

final class HjInfoCallback implements HjRequestInfoListener {

    /**
     * Package-private so that SuccessResultTask and EmptyResultTask can reach the caller's
     * callback.
     */
    RequestCallback listener;

    private Handler handler;

    public HjInfoCallback(Context context, RequestCallback listener) {
        this.listener = listener;
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void onSuccess(Object object) {
        // Objects of any other type produce no callback at all.
        if (object instanceof HjInfoDetail) {
            HjInfoDetail hjInfo = (HjInfoDetail) object;
            HjItem detailInfo = new HjItem(-1);
            detailInfo.setDetail(hjInfo);
            LoadResult re = new LoadResult();
            re.setData(detailInfo);
            handler.post(new SuccessResultTask(HjInfoCallback.this, re));
        } else if (object instanceof HjHotInfo) {
            Logger.info("HJDataRequester", "detail hot info :" + object);
            LoadResult re = new LoadResult();
            re.setData(object);
            listener.onSuccess(re);
        }
    }

    @Override
    public void onFailed(int errorCode, int errCause, String errMsg) {
        handler.post(new EmptyResultTask(HjInfoCallback.this));
    }

}
