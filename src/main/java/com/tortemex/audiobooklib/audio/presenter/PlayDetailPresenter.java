/*
 * Loads an album's detail, then its whole chapter directory, then the saved listening position,
 * and hands all three to the play screen's view. Control runs from loadBookDetail's success
 * callback into loadDirectory, and from there into AudioBookCacheManager.loadAudioBook, whose
 * callback calls showDirectory. Every callback checks isViewAttached first. Failures show a
 * network-error toast and the no-data or error state. Toasts read their text through a cast of the
 * view to PlayDetailActivity, so the view must be that activity. markPlayingChapter separately
 * syncs the playing and prepared flags across a chapter list.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.melrevia.common.util.ToastUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.request.AlbumDetailRequest;
import com.tortemex.audiobooklib.audio.request.BookDirectoryRequest;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.views.DirectoryView;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.commonlib.storage.audiobook.AudioBookCacheManager;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 * @Package: com.tortemex.audiobooklib.audio.presenter
 * @ClassName: PlayDetailPresenter
 */
public class PlayDetailPresenter extends WeakViewPresenter<DirectoryView> {

    /**
     * Both request fields are replaced on every load, so each holds only the latest request.
     */
    private BookDirectoryRequest directoryRequest;
    private AlbumDetailRequest detailRequest;

    private LifecycleProvider lifecycle;

    public PlayDetailPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }


    /**
     * Copies isPLaying and isPrepared from mCurrentChapter onto each entry with the same
     * chapterId. Every other non-null entry is reset to progress 0 with both flags false, while a
     * matching entry keeps its progress. It returns the index of the last match. For ids [a, b, c]
     * with current b, it returns 1 and resets a and c. It also returns 0 when nothing matches or
     * the inputs are null, blank or empty, so 0 alone does not prove a match.
     */
    public int markPlayingChapter(List<BookDirectoryBean> chapters, BookDirectoryBean mCurrentChapter) {
        if (mCurrentChapter != null && !TextUtil.isBlank(mCurrentChapter.getChapterId()) && chapters != null && chapters.size() > 0) {
            int index = 0;
            for (int i = 0; i < chapters.size(); i++) {
                BookDirectoryBean bookChapter = chapters.get(i);
                if (bookChapter != null) {
                    if (mCurrentChapter.getChapterId().equals(bookChapter.getChapterId())) {
                        index = i;
                        bookChapter.isPLaying = mCurrentChapter.isPLaying;
                        bookChapter.isPrepared = mCurrentChapter.isPrepared;
                    } else {
                        bookChapter.setProgress(0);
                        bookChapter.isPrepared = false;
                        bookChapter.isPLaying = false;
                    }
                }
            }
            return index;
        }
        return 0;
    }

    /**
     * Returns the first chapter whose id equals the cached chapter id, after setting its progress
     * from the cache. It returns null when there is no cache record, no cached id, no list or no
     * match.
     */
    private BookDirectoryBean findCachedChapter(AudioBookCacheInfo bookCacheInfo, List<BookDirectoryBean> chapters) {
        if (bookCacheInfo != null && bookCacheInfo.getChapterId() != null) {
            if (chapters != null) {
                for (BookDirectoryBean bookChapter : chapters) {
                    if (bookChapter != null) {
                        if (bookCacheInfo.getChapterId().equals(bookChapter.getChapterId())) {
                            bookChapter.setProgress(bookCacheInfo.getProgress());
                            return bookChapter;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void loadBookDetail(boolean forceRefresh, String bookID) {

        // Each call sends a new detail request; a successful response chains into loadDirectory.
        detailRequest = new AlbumDetailRequest(bookID);

        detailRequest.request(lifecycle, new HttpResultParser<BookDetailBean>() {

            @Override
            public void onCancel() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("API_GET_BOOK");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + msg);
                if (isViewAttached()) {
                    // The failure toast is shown before choosing the empty state.
                    ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    // Code 104 gives the low-frame empty state; every other failure code shows the
                    // no-data view.
                    if (code == 104 && (PlayDetailActivity) getView() != null
                            &&
                            (PlayDetailActivity) getView() instanceof PlayDetailActivity) {
                        ((PlayDetailActivity) getView())
                                .showLowFrameEmpty();
                    } else {
                        getView().showNoData();
                    }
                }
            }

            @Override
            public void onSuccess(BookDetailBean data) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    SystemLineUtils.parseCode("mActivity=== success");
                    if (!isViewAttached()) {
                        SystemLineUtils.defaultCode();
                        return;
                    }
                    BookIBean bookInfo = null;
                    if (data != null) {

                        bookInfo = data.getBookInfo();

                        BookDetailBean.PageBean page = data.getExtended();

                        if (bookInfo != null) {
                            // The page size falls back to 20 when the response has no extended
                            // page info.
                            bookInfo.setPagesize(page == null ? 20 : page.getPartPageSize());
                        }

                    }
                    // The directory is requested only when book info came back; a null body or
                    // null book info gives only the error toast.
                    if (bookInfo != null) {
                        loadDirectory(bookInfo);
                    } else {
                        ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));

                    }
                }
            }
        });
    }

    public void loadDirectory(BookIBean book) {
        // bookId falls back to an empty string when the book or its id is null.
        String bookId = "";
        if (book != null && book.getBookId() != null) {
            bookId = book.getBookId();
        }
        // Asks for the whole directory in one call: start "0", with getNum set to the book's total
        // part count as a string (57 parts gives "57"), and order flag 0.
        directoryRequest = new BookDirectoryRequest(bookId, "0", book.getTotalPartNum() + "", 0);
        directoryRequest.request(lifecycle, new HttpResultParser<BookDirectoryList>() {
            @Override
            public void onCancel() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    // The tag matches the one BookDirectoryRequest sets on its client.
                    getView().showMessage("ACTION_POST_AUDIO_DIRECTORY");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + msg);
                if (isViewAttached()) {
                    ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    getView().showNoData();
                }
            }

            @Override
            public void onSuccess(BookDirectoryList data) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    if (data != null) {
                        // Declared final so the cache callback below can capture it.
                        final List<BookDirectoryBean> chapterList = data.getChapterList();
                        if (chapterList != null && chapterList.size() > 0) {
                            // A blank book id gives the error state with no toast. An empty or
                            // null chapter list gives the error state plus a toast. A null
                            // response body shows nothing.
                            if (book != null && !TextUtil.isBlank(book.getBookId())) {
                                AudioBookCacheManager.getInstance().loadAudioBook(book.getBookId(), new AudioBookCacheManager.AudioBookCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        // The page may have closed while the position was read.
                                        if (!isViewAttached()) {
                                            return;
                                        }
                                        // The cache record may be null; findCachedChapter then
                                        // returns null, and the directory is shown with no current
                                        // chapter.
                                        AudioBookCacheInfo info = (AudioBookCacheInfo) obj;
                                        BookDirectoryBean bookDirectoryBean = findCachedChapter(info, chapterList);
                                        ((DirectoryView) getView()).showDirectory(chapterList, bookDirectoryBean, book);
                                    }
                                });
                            } else {
                                getView().showError();
                            }
                        } else {
                            getView().showError();
                            ToastUtils.showError(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                        }
                    }
                }
            }
        });
    }
}
