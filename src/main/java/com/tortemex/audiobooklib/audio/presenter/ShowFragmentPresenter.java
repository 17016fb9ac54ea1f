/*
 * Loads one page of a book's chapter directory for a fragment hosted in AlbumDetailActivity, marks
 * the chapter from the saved listening position, and builds the list of page-range buttons. load
 * stores the book and paging values, then calls requestChapters. On success, the returned list is
 * stored in chapters and passed to loadChapters. loadChapters reads the saved position from
 * AudioBookCacheManager when no current chapter is given, shows the directory, then calls
 * showNumberList. The book field must be set by load first, because loadChapters and
 * showNumberList both read it.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.adapter.NumberAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.audio.request.BookDirectoryRequest;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.audiobooklib.audio.view.fragment.directory.DirectoryView;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.commonlib.storage.audiobook.AudioBookCacheManager;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class ShowFragmentPresenter extends WeakViewPresenter<DirectoryView> {
    /**
     * chapterNum, partIndex, isOrder and getNum are stored by load alongside the book.
     */
    private int chapterNum;
    private int partIndex;
    private BookDirectoryRequest directoryRequest;
    /**
     * Set by load. loadChapters reads it for the cache lookup, and showNumberList returns early
     * while it is null.
     */
    private BookIBean book;
    private int isOrder;
    private String getNum;

    private LifecycleProvider lifecycle;

    public ShowFragmentPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Holds the chapter list from the latest successful directory response; each success replaces
     * it, possibly with null.
     */
    List<BookDirectoryBean> chapters = null;

    /**
     * Returns the first chapter whose id matches the cached id, after copying the cached progress
     * onto it and marking it as playing. It returns null when there is no cache record, no id or
     * no match.
     */
    private BookDirectoryBean findCachedChapter(AudioBookCacheInfo bookCacheInfo, List<BookDirectoryBean> chapters) {
        if (bookCacheInfo != null && bookCacheInfo.getChapterId() != null) {
            if (chapters != null) {
                for (BookDirectoryBean bookChapter : chapters) {
                    if (bookChapter != null) {
                        if (bookCacheInfo.getChapterId().equals(bookChapter.getChapterId())) {
                            bookChapter.setProgress(bookCacheInfo.getProgress());
                            bookChapter.isPLaying = true;
                            return bookChapter;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 章节数据设置显示状态
     */
    private void loadChapters(AlbumDetailActivity activity, final List<BookDirectoryBean> chapters, final DirectoryView view, BookDirectoryBean mCurrentChapter) {
        // A null or empty list shows nothing, including the range buttons.
        if (chapters != null && chapters.size() > 0) {
            // requestChapters always passes null here, so the current chapter is taken from the
            // saved position.
            if (mCurrentChapter == null) {
                AudioBookCacheManager.getInstance().loadAudioBook(book.getBookId(), new AudioBookCacheManager.AudioBookCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (isViewAttached()) {
                            AudioBookCacheInfo info = (AudioBookCacheInfo) obj;
                            if (info != null) {
                                // Logs the book id joined with the progress value.
                                SystemLineUtils.matchCode("------ShowFragment", info.getBookId() + info.getProgress());
                            }
                            BookDirectoryBean bookDirectoryBean = findCachedChapter(info, chapters);
                            // Uses the view passed in rather than getView(), then builds the range
                            // list once the directory is shown.
                            view.showDirectory(chapters, bookDirectoryBean);
                            showNumberList(activity, view);
                        }
                    }
                });
            } else {
                view.showDirectory(chapters, mCurrentChapter);
                showNumberList(activity, view);
            }
        }

    }

    /**
     * Copies the playing and prepared flags onto the entry with the current chapter's id, and
     * resets every other non-null entry to progress 0 with both flags false. It returns the last
     * matching index, or 0 when nothing matches or the inputs are null, blank or empty. For
     * example, ids [a, b, c] with current c returns 2.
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
     * Shows the first item marked isChecked; when none is checked, nothing is shown. Every adapter
     * item is cast to NumberBean.
     */
    public void onNumberSelected(NumberAdapter mNumberAdapter) {
        if (mNumberAdapter != null) {
            if (mNumberAdapter.getItems() != null && mNumberAdapter.getItems().size() > 0) {
                for (int i = 0; i < mNumberAdapter.getItems().size(); i++) {
                    NumberBean numberBean = (NumberBean) mNumberAdapter.getItems().get(i);
                    if (numberBean.isChecked) {
                        getView().showNumber(numberBean);
                        break;
                    }
                }
            }
        }
    }

    public void requestChapters(AlbumDetailActivity activity, BookIBean mBookInfoBean, String getNum, int partIndex, int isOrder, int chapterNum) {
        String bookId = "";
        if (mBookInfoBean != null && mBookInfoBean.getBookId() != null) {
            bookId = mBookInfoBean.getBookId();
        }
        // chapterNum is converted to a string for the request; getNum and isOrder are passed
        // through unchanged.
        directoryRequest = new BookDirectoryRequest(bookId, String.valueOf(chapterNum), getNum, isOrder);
        directoryRequest.request(lifecycle, new HttpResultParser<BookDirectoryList>() {
            @Override
            public void onCancel() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_POST_AUDIO_DIRECTORY");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + msg);
                if (isViewAttached()) {

                    // Code 137 shows the loading state; any other failure code hides it.
                    if (code == 137) {
                        getView().showLoading();
                    } else {
                        getView().hideLoading();
                    }
                }
            }

            @Override
            public void onSuccess(BookDirectoryList data) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    if (data != null) {
                        chapters = data.getChapterList();
                        // A null chapter list still reaches loadChapters, which then shows
                        // nothing.
                        loadChapters(activity, chapters, getView(), null);
                    } else {
                        // A null response body leaves the fragment in the loading state.
                        getView().showLoading();
                    }
                }
            }
        });
    }

    /**
     * Splits totalPartNum into ranges of pagesize parts. With total 45 and pagesize 20, 45 % 20 =
     * 5 adds a third page to 45 / 20 = 2, giving "1-20", "21-40" and "41-45". When total is
     * non-zero, pagesize must be non-zero, or the division throws.
     */
    public void showNumberList(AlbumDetailActivity activity, DirectoryView view) {
        if (book == null) {
            return;
        }
        int total = book.getTotalPartNum();
        int pagesize = book.getPagesize();

        if (total != 0) {
            int i = total % pagesize;
            int numShowSize = total / pagesize;
            if (i != 0) {
                numShowSize++;
            }
            ArrayList<NumberBean> numbers = new ArrayList<>();
            for (int j = 0; j < numShowSize; j++) {
                NumberBean number = new NumberBean();
                int startId = j * pagesize + 1;
                int endId = (j + 1) * pagesize;
                // The last range's end is clamped to total, so a total of 41 with pagesize 20 ends
                // the third range at 41.
                if (j + 1 > numShowSize || endId >= total) {
                    endId = total;
                }

                number.setId(startId);
                number.setEndId(endId);
                // A range holding one part is titled with a single number, for example "41" rather
                // than "41-41".
                String title = startId != endId ? startId + "-" + endId : "" + startId;
                number.setTitle(title);
                numbers.add(number);
            }
            view.showNumbers(numbers, true);
        } else {
            // A total of 0 passes a null list and false to the view.
            view.showNumbers(null, false);
        }
    }

    public void load(ShowFragment activity, BookIBean mBookInfoBean, String getNum, int partIndex, int isOrder, int chapterNum) {
        this.partIndex = partIndex;
        this.book = mBookInfoBean;
        this.getNum = getNum;
        this.isOrder = isOrder;
        this.chapterNum = chapterNum;
        // The fragment's host activity is cast to AlbumDetailActivity, so the fragment must be
        // hosted there.
        requestChapters((AlbumDetailActivity) activity.getActivity(), mBookInfoBean, getNum, partIndex, isOrder, chapterNum);

    }
}
