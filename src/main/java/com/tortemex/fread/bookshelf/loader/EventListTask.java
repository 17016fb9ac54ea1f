/*
 * Fetches the bookshelf event list with a GET sent from the constructor and reduces it to at most
 * one EventInfo whose picture has been downloaded to local storage. parseObject checks the list
 * against event ids kept in preferences, together with the start of the day they were saved. On
 * that same day it picks the first event not yet saved. On a new day it starts over with the first
 * event. The chosen id is saved before its picture is downloaded, and the result, or an error
 * string, reaches the callback through dispatchResponse, interceptResponse or shouldIgnoreError.
 */
package com.tortemex.fread.bookshelf.loader;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ProgressCallback;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookshelf.model.EventInfo;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.SessionApiRequest;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListTask extends SessionApiRequest {

    public EventListTask(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // Creating the task starts the request, with an empty parameter map and an empty string as
        // the last argument.
        requestGet(FYBrowserHelper.getApiBaseUrl() + "/api/bookshelf/getEventList", new HashMap(), "");
    }

    /**
     * Stores the old ids joined with '&' followed by the new id, so ["a","b"] and "c" give
     * "a&b&c". It also stamps the start of today as the show day that parseObject compares
     * against.
     */
    private void saveEventIds(String[] eventIdsOld, String eventIdNew) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < eventIdsOld.length; i++) {
            builder.append(eventIdsOld[i] + "&");
        }
        builder.append(eventIdNew);
        PreferenceUtils.putString("SHELF_EVENTIDS_KEY", builder.toString());
        PreferenceUtils.putLong("SHELF_EVENT_SHOWTIME_KEY", CommonUtils.getDayStart(CommonUtils.currentTimeMillis()));
    }

    private String cachePicture(String url) throws Exception {
        // The cache path sits under the storage root, is built from the picture URL and always
        // ends in .jpg.
        String localPath = CommonUtils.getStorageRoot() + "/fread/cache/" + CommonUtils.toFileName(url) + ".jpg";
        // Progress and result callbacks are ignored; only the boolean returned by downloadFile
        // decides between the local path and null.
        boolean isDownloadSuccess = downloadFile(url, localPath, new ProgressCallback() {
            @Override
            public void onProgress(long soFarBytes, long totalBytes) {
            }

            @Override
            public void onResult(String path) {
            }

            @Override
            public void onResult(Object obj) {
            }
        });
        if (isDownloadSuccess) {
            return localPath;
        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String action) {
        // Any error string is handed to the callback and the method returns true.
        if (callback != null) {
            callback.onResult(action);
        }
        return true;
    }

    @Override
    public void dismissLoadingDialog() {
        //do nothing
    }

    @Override
    public Object parseObject(JSONObject o) throws Exception {
        // Parsing happens only when responseCode equals successCode; otherwise null is returned.
        if (responseCode == successCode) {
            List<EventInfo> eventList = new ArrayList<EventInfo>();
            JSONArray eventArray = o.getJSONArray("eventList");
            for (int i = 0; i < eventArray.length(); i++) {
                eventList.add(new EventInfo(eventArray.getJSONObject(i)));
            }

            // An empty or missing string gives an empty array, because splitting "" would yield
            // one empty id.
            String eventIdsStr = PreferenceUtils.getString("SHELF_EVENTIDS_KEY");
            String[] eventIds;
            if (TextUtils.isEmpty(eventIdsStr)) {
                eventIds = new String[]{};
            } else {
                eventIds = eventIdsStr.split("&");
            }
            // With no stored day, the default -1 is compared, which leads to the new-day branch
            // for any real day start.
            long showtime = PreferenceUtils.getLong("SHELF_EVENT_SHOWTIME_KEY", -1);
            if (CommonUtils.getDayStart(CommonUtils.currentTimeMillis()) == showtime) {
                //在一天内，只显示未显示过的活动
                for (int i = 0; i < eventList.size(); i++) {
                    EventInfo eventInfo = eventList.get(i);
                    boolean canShow = true;
                    for (int j = 0; j < eventIds.length; j++) {
                        if (eventIds[j].equals(eventInfo.getEventId())) {
                            canShow = false;
                            break;
                        }
                    }
                    if (canShow) {
                        // Each save uses the ids read at the start, so a later save replaces an
                        // earlier one: stored "a&b", list [a,c,d], and c's picture failing gives
                        // "a&b&c" and then "a&b&d".
                        saveEventIds(eventIds, eventInfo.getEventId());
                        //次id可以显示，开启下载并返回结果
                        String cachePicPath = cachePicture(eventInfo.getPicUrl());
                        if (cachePicPath != null) {
                            eventInfo.setPicPath(cachePicPath);
                            return eventInfo;
                        } else {
                            // A failed download moves on to the next event whose id is not stored.
                            continue;
                        }
                    }
                }
            } else if (!eventList.isEmpty()) {
                //跨一天，从头开始，看第一张图片是否能下载，能下载就显示活动，不能下载就不显示活动，结果始终只有一张
                EventInfo eventInfo = eventList.get(0);
                //只保留一条，快速刷新，避免保存的eventIds无限增长
                saveEventIds(new String[0], eventInfo.getEventId());
                //次id可以显示，开启下载并返回结果
                String cachePicPath = cachePicture(eventInfo.getPicUrl());
                // On a new day only the first event is tried; if its picture fails, null is
                // returned and no other event is tried.
                if (cachePicPath != null) {
                    eventInfo.setPicPath(cachePicPath);
                    return eventInfo;
                }
            }
        }
        return null;
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseDesc, Object obj) {
        // Any code other than 100 sends responseDesc to the callback and returns true; 100 returns
        // false.
        if (responseCode != 100) {
            if (callback != null) {
                callback.onResult(responseDesc);
            }
            return true;
        }
        return false;
    }

    @Override
    public void dispatchResponse(Object obj) {
        // obj goes straight to the callback, so the callback may receive an EventInfo, null, or a
        // String from the other overrides.
        if (callback != null) {
            callback.onResult(obj);
        }
    }

}
