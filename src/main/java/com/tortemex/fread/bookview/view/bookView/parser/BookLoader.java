/*
 * Connects a ChapterBuffer, which loads laid-out chapter content on a background thread, to a
 * PageComposer that turns it into pages. openBook starts the buffer at a book position and adapts
 * the caller's ChapterCallback into the BufferCallback the buffer expects. When the buffer's first
 * load completes, the composer gets the buffer, style, book and position and loads the chapter;
 * the caller then hears onChapterReady, or onError on failure. Page-turn methods move the composer
 * and then re-anchor the buffer on the new current page so loading continues around it. The page
 * getters only read from the composer.
 */
package com.tortemex.fread.bookview.view.bookView.parser;

import com.tortemex.fread.bookview.view.bookView.parser.buffer.ChapterBuffer;
import com.tortemex.fread.bookview.view.bookView.parser.buffer.BufferCallback;
import com.tortemex.fread.bookview.view.bookView.parser.compose.PageComposer;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;
import com.tortemex.fread.bookview.view.bookView.pageView.PageStyle;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ChapterException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.FileUtils;

/**
 * 加载模块，主要实现paging逻辑
 *
 */
public class BookLoader {

    /**
     * Shared with the composer in onBufferReady, so both work on the same buffered content.
     */
    private ChapterBuffer chapterBuffer = new ChapterBuffer();//章节缓存器
    private PageComposer chapterParser = new PageComposer(); //章节分页器

    public void openBook(PageStyle pageStyle, String bookName, String bookID, int chapterNum, int chapterOffset, boolean requireChateroffset, final ChapterCallback callback) {
        SystemLineUtils.defaultCode();
        SystemLineUtils.matchCode("openBookchapterNum", "chapterNum:" + chapterNum);
        // open returns at once; the callbacks below run later on the buffer's load thread, with
        // the buffer's lock held.
        chapterBuffer.open(bookID, chapterNum, chapterOffset, requireChateroffset, new BufferCallback() {

            @Override
            public String getChapterText(String bookID, int chapterNum) {
                // The three lookups pass straight through; ChapterBuffer uses getChapterName as
                // the chapter file path and getChapterText as the stored chapter name.
                return callback.getChapterText(bookID, chapterNum);
            }

            @Override
            public String getChapterName(String bookID, int chapterNum) {
                SystemLineUtils.defaultCode();
                return callback.getChapterName(bookID, chapterNum);
            }

            @Override
            public String getChapterId(String bookID, int chapterNum) {
                SystemLineUtils.countValue("BookChapterNum getChapterId chapterNum:" + chapterNum);
                return callback.getChapterId(bookID, chapterNum);
            }

            @Override
            public void onBufferReady() {
                try {
                    SystemLineUtils.compareValues("tag===", "finish");
                    //章节缓存完成后，配置章节分页器并加载章节
                    chapterParser.setBlockCursor(chapterBuffer);//设置本章节Buffer
                    chapterParser.setPageStyle(pageStyle);      //设置页面style
                    chapterParser.setBookInfo(bookID, bookName);          //设置书籍信息
                    chapterParser.resetChapterInfo();           //重置章节信息
                    //设置当前章节具体id和偏移值
                    chapterParser.setChapterPosition(callback.getChapterId(bookID, chapterNum), chapterNum, chapterOffset);
                    //最终进行章节加载
                    chapterParser.loadChapter(requireChateroffset);
                    // onChapterReady therefore runs on the buffer's load thread, not the thread
                    // that called openBook.
                    if (callback != null)
                        callback.onChapterReady();

                } catch (ChapterException e) {
                    // Only ChapterException is also passed to SystemLineUtils.parseCode; every
                    // failure ends in onError with the exception's message.
                    SystemLineUtils.parseCode(e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                } catch (ComposeException e) {
                    if (callback != null)
                        callback.onError(e.getMessage());
                } catch (Exception e) {
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }

            @Override
            public void onBufferError(Exception e) {
                SystemLineUtils.defaultCode();
                // The chapter name from the callback is used as a path and deleted so that a
                // failed chapter file is fetched again; a chapter with no local file has none.
                if (callback != null) {
                    String chapterPath = callback.getChapterName(bookID, chapterNum);
                    if (chapterPath != null)
                        FileUtils.deleteRecursively(chapterPath);
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * 页面向前跳转
     */
    public void nextChapter() throws Exception {
        // Steps the composer with moveToPrevPage, then re-centres loading on the page it lands on.
        chapterParser.moveToPrevPage();
        prepareChapter();
    }

    public void previousChapter() throws Exception {
        // Reloads the chapter without requiring the saved offset, then re-centres loading on the
        // resulting current page.
        chapterParser.loadChapter(false);
        prepareChapter();
    }

    public void refresh() throws Exception {
        // Steps the composer with moveToNextPage, then re-centres loading.
        chapterParser.moveToNextPage();
        prepareChapter();
    }

    /**
     * 以当前页面为参考调整缓存位置，并继续加载缓存
     *
     * @throws Exception
     */
    private void prepareChapter() throws Exception {
        // The current page's chapter and offset become the buffer's headIndex through seekForward.
        ChapterInfo chapterInfo = chapterParser.getCurrentPage().getChapterInfo();
        // Throws ComposeException when that offset is not buffered; startLoad is then not reached.
        chapterBuffer.seekForward(chapterInfo);
        // Starts a background load only if headIndex now sits too close to either end of the
        // buffered range.
        chapterBuffer.startLoad();
    }

    /**
     * 当前页面的页面内容
     *
     * @return <li>{@code null}, 当前章没有内容.
     * <li>{@link ChapterLayout}, 当前页面可用的内容.
     */
    public ChapterLayout getCurrentChapter() {
        return chapterParser.getCurrentPage();
    }

    /**
     * 下一页面的页面内容
     *
     * @return <li>{@code null}, 当前章节没有下一页.
     * <li> {@link ChapterLayout}, 下一页的章节内容
     */
    public ChapterLayout getNextChapter() {
        return chapterParser.getNextPage();
    }

    /**
     * 上一页面的页面内容
     *
     * @return <li>{@code null}, 当前章节没有上一页内容.
     * <li> {@link ChapterLayout}, 上一页的章节内容
     */
    public ChapterLayout getPrevChapter() {
        return chapterParser.getPrevPage();
    }

    public ChapterInfo getChapterInfo() {
        return chapterParser.getChapterInfo();
    }

}
