/*
 * Requests one page of VIP audio books with a POST to a fixed path, using a page size of 15, the
 * shared headers and the LifecycleProvider given to the constructor. Results go to
 * AudioBookListView only while a view is attached. Both the status and the value calls are tagged
 * with the action constant.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.VipAudioModel;
import com.tortemex.fread.bookstore.view.mvp.AudioBookListView;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.HttpContext;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class VipAudioPresenter extends WeakViewPresenter<AudioBookListView> {

    /**
     * Serves as the request tag and as the key passed to showStatus and showValue, so the view can
     * tell which call produced the callback.
     */
    private static final String ACTION_GET_VIP_AUDIO_BOOK_LIST = "ACTION_GET_VIP_AUDIO_BOOK_LIST";

    private LifecycleProvider lifecycleProvider;

    public VipAudioPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public void loadVipAudioBooks(int page) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The page number is sent as a string and is not checked, so the caller decides whether
        // paging starts at 0 or 1.
        params.put("pageNum", "" + page);
        params.put("pageSize", "15");

        new HttpContext.Builder()
                .tag(ACTION_GET_VIP_AUDIO_BOOK_LIST)
                .post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/audiobook/vipBookList")
                .headers(HttpCommonParams.getHeaders())
                .params(params)
                .lifecycle(lifecycleProvider)
                .build()
                .execute(new HttpResultParser<VipAudioModel>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (VipAudioPresenter.this.isViewAttached()) {
                            VipAudioPresenter.this.getView().showStatus(ACTION_GET_VIP_AUDIO_BOOK_LIST, code, message);
                        }
                    }

                    @Override
                    public void onSuccess(VipAudioModel result) {
                        if (VipAudioPresenter.this.isViewAttached()) {
                            // A null model still reaches the view, as a null list, instead of
                            // being skipped.
                            VipAudioPresenter.this.getView().showValue(ACTION_GET_VIP_AUDIO_BOOK_LIST, result == null ? null : result.getList());
                        }
                    }
                });
    }

}
