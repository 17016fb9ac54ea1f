// Stand-in for the huanju content SDK (not served here): the answer to an article list request.
package com.huanju.data.content.raw.listener;

import com.huanju.data.content.raw.info.HjPageInfo;

import java.util.List;

public interface HjRequestItemListListener {
    void onSuccess(long total, boolean fromCache, List items, HjPageInfo pageInfo, List infoList);

    void onEmpty();

    void onFailed(int errorCode, int errorCause, String errorMessage);
}
