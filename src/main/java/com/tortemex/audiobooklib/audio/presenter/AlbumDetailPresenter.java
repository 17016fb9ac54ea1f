/*
 * Fetches an audiobook album's detail over HTTP and passes the book info, or an empty or error
 * state, to the attached view. It also picks which chapter to offer for purchase. loadAlbum is the
 * public entry point and calls loadDetail. loadDetail builds a fresh AlbumDetailRequest bound to
 * the lifecycle provider given to the constructor. Each network callback checks isViewAttached
 * before touching the view, because the view may have detached before the response arrives.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.ConnectablePlayer;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.request.AlbumDetailRequest;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.views.AlbumDetailView;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 * @Package: com.tortemex.audiobooklib.audio.presenter
 * @ClassName: AlbumDetailPresenter
 */
public class AlbumDetailPresenter extends WeakViewPresenter<AlbumDetailView> {

    /**
     * Replaced by each loadDetail call, so it holds only the most recent request.
     */
    private AlbumDetailRequest detailRequest;

    /**
     * Passed to every request so the HTTP call is tied to this lifecycle provider.
     */
    private LifecycleProvider lifecycle;

    public AlbumDetailPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    private void loadDetail(String bookId) {
        detailRequest = new AlbumDetailRequest(bookId);
        detailRequest.request(lifecycle, new HttpResultParser<BookDetailBean>() {
            @Override
            public void onCancel() {
                SystemLineUtils.defaultCode();
                SystemLineUtils.parseCode("HttpObserver onCancel");
                if (isViewAttached()) {
                    // The view gets the same tag that AlbumDetailRequest sets on its client, so it
                    // can tell which call was cancelled.
                    getView().showMessage("API_GET_BOOK");
                } else {
                    SystemLineUtils.parseCode("HttpObserver onCancel not isViewAttached");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + msg);
                if (isViewAttached()) {
                    // Code 104 gives the low-frame empty state, but only when the view is an
                    // AlbumDetailActivity; every other code or view type gets the generic status
                    // with the code and message.
                    if (code == 104 && getView() != null &&
                            getView() instanceof AlbumDetailActivity) {
                        ((AlbumDetailActivity) getView()).showLowFrameEmpty();
                    } else {
                        getView().showStatus("API_GET_BOOK", code, msg);
                    }
                }
            }

            @Override
            public void onSuccess(BookDetailBean data) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    // A null response body is ignored, so the view keeps whatever state it already
                    // shows.
                    if (data != null) {
                        BookIBean bookInfo = data.getBookInfo();

                        BookDetailBean.PageBean page = data.getExtended();

                        if (bookInfo != null) {
                            // The page size falls back to 20 when the response has no extended
                            // page info; otherwise the server's part page size is used.
                            bookInfo.setPagesize(page == null ? 20 : page.getPartPageSize());
                            getView().showBookInfo(bookInfo);
                        } else {
                            getView().showEmpty();
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示VIP章节---引导付费
     */
    public void showVipChapter(BookIBean mBookInfoBean, List<BookDirectoryBean> chapters, ConnectablePlayer service, BookDirectoryBean mCurrentChapter) {

        // Null entries are skipped. The first chapter that is VIP and unpaid is chosen; for
        // example [free, VIP paid, VIP unpaid] gives index 2. If no chapter matches, firstIndex
        // stays 0 and the first chapter is shown.
        if (mBookInfoBean != null && chapters != null && chapters.size() > 0) {
            int firstIndex = 0;
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i) != null) {
                    if (chapters.get(i).getIsVipChapter() && !chapters.get(i).getIsPay()) {
                        firstIndex = i;
                        break;
                    }
                }
            }
            getView().showPlayState(BuyPresenter.TYPE_ALBUM, false, mBookInfoBean, chapters.get(firstIndex), firstIndex);
        }

    }

    /**
     * Only bookId is used to start the detail load.
     */
    public void loadAlbum(String bookId, ConnectablePlayer service) {
        loadDetail(bookId);
    }
}
