/*
 * Fetches a book's detail record by id through BookDetailRequest, bound to the lifecycle given at
 * construction. It reports to an attached BookDetailView under the key "API_GET_BOOK_DETAIL_DATE":
 * the value on success, the code and message on failure, and a message call on finish. Each
 * callback logs through SystemLineUtils before checking that the view is still attached.
 */
package com.tortemex.fread.bookview.presenter;

import android.content.Context;

import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookview.contract.BookDetailView;
import com.tortemex.fread.bookview.request.BookDetailRequest;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class BookDetailPresenter extends WeakViewPresenter<BookDetailView> {

    private BookDetailRequest detailRequest;
    private LifecycleProvider lifecycle;

    public BookDetailPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void loadBookDetail(Context context, String bkId) {
        // A new request object replaces the previous one on every call, so the field only holds
        // the latest request.
        detailRequest = new BookDetailRequest(bkId);
        detailRequest.fetchDetail(lifecycle, new HttpResultParser<BookDetailInfo>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("API_GET_BOOK_DETAIL_DATE");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure code and description are logged as separate "code:" and "desc:"
                // entries.
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + message);
                if (isViewAttached()) {
                    getView().showStatus("API_GET_BOOK_DETAIL_DATE", code, message);
                }

            }

            @Override
            public void onSuccess(BookDetailInfo result) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showValue("API_GET_BOOK_DETAIL_DATE", result);
                    if (null != result) {
                        result.getBookInfo();
                    }
                }
            }
        });


    }


}
