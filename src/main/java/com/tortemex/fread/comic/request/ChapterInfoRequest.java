/*
 * Loads one comic chapter's info by POST, with an optional loading message, and caches it through
 * ComicChapterDao when the response code equals successCode. parseObject builds a ComicInfo for
 * successCode or 149, and interceptResponse passes the parsed object to the callback for those
 * same two codes. dispatchResponse fires the optional ChapterLoadCallback for code 152 when
 * redirectOnLogin is set, before the base dispatch runs. Errors reach the callback as a string.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.database.ComicChapterDao;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests the info of a comic chapter; on success the chapter is also saved locally.
 */
public class ChapterInfoRequest extends ApiRequest {

    /**
     * A hook separate from ResultCallback, invoked only from dispatchResponse for response code
     * 152.
     */
    public interface ChapterLoadCallback {
        void onReady();
    }

    /**
     * May be null; dispatchResponse checks it before calling.
     */
    private ChapterLoadCallback loadCallback;

    public ChapterInfoRequest(boolean showDialog, AppCompatActivity activity,
                              String comicId, int nextChapterNum, boolean isReversal, ResultCallback callback,
                              ChapterLoadCallback loadCallback) {
        super(activity, callback);
        this.dialogCancelable = false;
        this.loadCallback = loadCallback;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/read/chapterInfo";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        // Both values are sent as strings; the isReversal flag goes under "next" as "true" or
        // "false".
        params.put("chapterNum", "" + nextChapterNum);
        params.put("next", isReversal + "");
        // When showDialog is false, a null message is passed.
        String dialogMsg = showDialog ? FrameworkApp.application.getString(R.string.fy_load_of_the_text) : null;
        requestPost(url, params, dialogMsg);
    }

    @Override
    public void getHeaders() {
    }

    @Override
    public void onSuccess(Object object) {
        // Forwards the object without a null check, so the callback must be non-null.
        callback.onResult(object);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        // Tests the responseCode field, not the code parameter. For successCode and 149 the
        // callback gets the object parsed below.
        if (responseCode == successCode || responseCode == 149) {
            callback.onResult(object);
            return true;
        } else if (responseCode == 121) {
            if (redirectOnLogin) {
                CommonUtils.showToast(message, false);
            }
            return true;
        }
        // For any other code the result is the inverse of redirectOnLogin.
        return !redirectOnLogin;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        callback.onResult(error);
        return true;
    }

    /**
     * Copies six fields from the ComicInfo into a new ChapterInfo and saves it through
     * ComicChapterDao, passing true as the second argument.
     */
    private void saveChapterInfo(ComicInfo chapterInfo){
        ChapterInfo chapter = new ChapterInfo();
        chapter.setBookID(chapterInfo.getBookId());
        chapter.setChapterNum(chapterInfo.getChapterNum());
        chapter.setChapterName(chapterInfo.getChapterName());
        chapter.setChapterOffset(chapterInfo.getChapterOffset());
        chapter.setChapterUrl(chapterInfo.getChapterUrl());
        chapter.setChapterId(chapterInfo.getChapterId());
        ComicChapterDao dao = new ComicChapterDao();
        dao.saveChapter(chapter,true);
    }

    /**
     * Code 149 still carries chapter info, which is returned without being saved.
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // Any code other than successCode or 149 returns null.
        ComicInfo chapterInfo = null;
        if(responseCode == successCode){
            chapterInfo = new ComicInfo(jsonObject);
            saveChapterInfo(chapterInfo);
        }else if(responseCode == 149){
            chapterInfo = new ComicInfo(jsonObject);
        }
        return chapterInfo;
    }

    @Override
    protected void dispatchResponse(Object object) throws Exception {
        // All three conditions must hold. The load callback then runs before
        // super.dispatchResponse.
        if (loadCallback != null && responseCode == 152 && redirectOnLogin) {
            loadCallback.onReady();
        }
        super.dispatchResponse(object);
    }
}
