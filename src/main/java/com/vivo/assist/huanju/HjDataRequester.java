/*
 * Provides static entry points that forward data requests to the HjDataManager singleton. Each
 * call wraps the caller's RequestCallback in a new HjInfoCallback or HjListCallback, which hand
 * results back on the main looper, so requests share no state here. getRequestFrom turns a small
 * int into the HjRequestFrom source sent with each request.
 */
package com.vivo.assist.huanju;

import android.content.Context;
import android.text.TextUtils;

import com.huanju.data.HjDataManager;
import com.huanju.data.content.raw.HjRequestFrom;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.RequestCallback;

public final class HjDataRequester {
    private static final String TAG = "HJDataRequester";

    /**
     * 获取request来源
     */
    private static HjRequestFrom getRequestFrom(int type) {
        // Codes 1 to 5 select a specific source, and any other value falls back to hj_default.
        HjRequestFrom hjRequestFrom = HjRequestFrom.hj_default;
        switch (type) {
        case 1:
            hjRequestFrom = HjRequestFrom.hj_gamedetial;
            break;
        case 2:
            hjRequestFrom = HjRequestFrom.hj_more;
            break;
        case 3:
            hjRequestFrom = HjRequestFrom.hj_floating;
            break;
        case 4:
            hjRequestFrom = HjRequestFrom.hj_tag;
            break;
        case 5:
            hjRequestFrom = HjRequestFrom.hj_search;
            break;
        default:
            break;
        }
        return hjRequestFrom;
    }

    /**
     * 获取游戏详情
     * 
     * @param context
     * @param hjId
     * @param callback 详情回调接口
     */
    public static void requestHjInfoDetail(final Context context, final long hjId, 
            final RequestCallback callback) {
        Logger.info(TAG, "requestHjInfoDetail, hjId = " + hjId);
        // Detail requests always report source code 1 and pass the id as its decimal string.
        HjDataManager.getInstance(context).requestInfoDetail(new HjInfoCallback(context, callback),
                String.valueOf(hjId), getRequestFrom(1));
    }

    /**
     * 获取图文列表
     * 
     * @param context
     * @param pkgName
     * @param pkgVer
     * @param tag
     * @param pageindex
     * @param callback
     */
    public static void requestHjStrategyList(Context context, String pkgName,
            String pkgVer, String tag, int pageindex, RequestCallback callback) {
        Logger.info(TAG, "requestHjStrategyList, pageIndex = " + pageindex
                    + ", pkgName = " + pkgName);
        HjDataManager hj = HjDataManager.getInstance(context);
        // A null or empty tag, or the literal "stregty_all_tag", requests the unfiltered list, and
        // any other tag filters by it. Both branches report source code 3. The pageindex goes both
        // to the manager and to HjListCallback, which stamps it on the result.
        if (TextUtils.isEmpty(tag) || "stregty_all_tag".equals(tag)) {
            hj.requestStrategyList(new HjListCallback(context, callback, pageindex),
                    pkgName, pkgVer, 0, pageindex, getRequestFrom(3));
        } else {
            hj.requestStrategyListByTag(new HjListCallback(context, callback, pageindex),
                    pkgName, pkgVer, tag, 0, pageindex, getRequestFrom(3));
        }

    }

    /**
     * 根据关键字搜索
     * 
     * @param context
     * @param keyWord
     * @param pageindex
     */
    public static void requestSearchStrategy(Context context,
            String pkgName, String pkgVer, String keyWord, int pageindex,
            RequestCallback callback) {
        Logger.info(TAG, "requestSearchStrategy, pageIndex = " + pageindex
                    + ", pkgName = " + pkgName);
        HjDataManager hj = HjDataManager.getInstance(context);
        // Search reports source code 5, and the page index is echoed on the result the same way as
        // for the strategy list.
        hj.searchStrategy(new HjListCallback(context, callback, pageindex),
                pkgName, pkgVer, keyWord, 0, pageindex, getRequestFrom(5));
    }
}
