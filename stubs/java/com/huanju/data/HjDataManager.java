// Stand-in for the huanju content SDK (not served here): there is no content server, so every list is
// empty and no article is found.
package com.huanju.data;

import android.content.Context;

import com.huanju.data.content.raw.HjRequestFrom;
import com.huanju.data.content.raw.listener.HjRequestInfoListener;
import com.huanju.data.content.raw.listener.HjRequestItemListListener;

public class HjDataManager {

    private static HjDataManager instance;

    private HjDataManager() {
    }

    public static synchronized HjDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new HjDataManager();
        }
        return instance;
    }

    public void requestInfoDetail(HjRequestInfoListener listener, String id, HjRequestFrom from) {
        listener.onFailed(404, 0, "no article " + id);
    }

    public void requestStrategyList(HjRequestItemListListener listener, String packageName, String packageVersion,
                                    int type, int pageIndex, HjRequestFrom from) {
        listener.onEmpty();
    }

    public void requestStrategyListByTag(HjRequestItemListListener listener, String packageName, String packageVersion,
                                         String tag, int type, int pageIndex, HjRequestFrom from) {
        listener.onEmpty();
    }

    public void searchStrategy(HjRequestItemListListener listener, String packageName, String packageVersion,
                               String keyWord, int type, int pageIndex, HjRequestFrom from) {
        listener.onEmpty();
    }
}
