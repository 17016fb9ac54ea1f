/*
 * Writes a chapter file from mixed Chinese and English text, opens it through BookLoader with a
 * ChapterCallback that maps chapter 1 to that file, and walks every page the loader lays out.
 * BookLoader reports a ready chapter or a failure only through the callback, so each test polls a
 * flag set there. Native graphics mode gives real text widths, which the right-edge and hyphen
 * checks rely on.
 */
package com.tortemex.fread.bookview.view.bookView.parser.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tortemex.fread.bookview.view.bookView.pageView.PageStyle;
import com.tortemex.fread.bookview.view.bookView.parser.BookLoader;
import com.tortemex.fread.bookview.view.bookView.parser.ChapterCallback;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextLine;
import com.tortemex.fread.commonlib.ApiStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.ReaderRoutes;

/** The page layout: paragraph indents, lines kept inside the page, words broken with a hyphen, pages that follow on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageComposerTest {

    @Test
    public void laysOutParagraphsLinesAndPages() throws Exception {
        // The text is long enough to span several pages: a long first paragraph, a second one led
        // by two spaces with very long English words, and a long third paragraph.
        StringBuilder text = new StringBuilder("第一段开始，");
        for (int i = 0; i < 12; i++) {
            text.append("海上起了风，灯塔在夜里亮着。");
        }
        text.append("\n  second paragraph with extraordinarily long words: lighthousekeeping notwithstanding.\n");
        for (int i = 0; i < 40; i++) {
            text.append("他数着台阶往上走。");
        }
        final File file = File.createTempFile("chapter", ".ifz");
        // ReaderRoutes.ifz encodes the text into the chapter file the loader reads.
        Files.write(file.toPath(), ReaderRoutes.ifz(text.toString()));
        final boolean[] ready = new boolean[1];
        PageStyle style = new PageStyle(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()));
        BookLoader loader = new BookLoader();
        loader.openBook(style, "book", "9", 1, 0, false, new ChapterCallback() {
            @Override public String getChapterText(String bookId, int chapterNum) { return "Chapter " + chapterNum; }
            // Only chapter 1 gets a file path; every other chapter gets null.
            @Override public String getChapterName(String bookId, int chapterNum) { return chapterNum == 1 ? file.getPath() : null; }
            @Override public String getChapterId(String bookId, int chapterNum) { return "" + chapterNum; }
            @Override public void onChapterReady() { ready[0] = true; }
            @Override public void onError(String message) { }
        });
        ApiStub.await(() -> ready[0]);

        ChapterLayout page = loader.getCurrentChapter();
        TextLine first = page.getLine(0);
        assertTrue(first.isEndOfParagraph());
        assertTrue(first.getElement(0).getTop() > style.startX + style.fontSize);
        assertTrue(!page.getLine(1).isEndOfParagraph() && page.getLine(1).getElement(0).getTop() < style.startX + 1);
        boolean hyphenated = false;
        int pages = 0;
        while (page != null) {
            for (int i = 0; i < page.getLineCount(); i++) {
                TextLine line = page.getLine(i);
                if (line.getElementCount() == 0) {
                    continue;
                }
                // A line's right edge is its last element's getTop plus its width, which must stay
                // within the content width plus one pixel.
                float right = line.getElement(line.getElementCount() - 1).getTop() + line.getElement(line.getElementCount() - 1).getWidth();
                assertTrue(right <= style.startX + style.contentWidth + 1);
                // A line ending in a hyphen shows that a long word was broken.
                hyphenated |= line.toString().endsWith("-");
                if (line.toString().startsWith("second")) {
                    assertTrue(line.isEndOfParagraph());
                }
            }
            ChapterLayout next = loader.getNextChapter();
            if (next != null) {
                // Each next page must start at this page's chapter offset plus its own offset, so
                // no text is skipped or repeated.
                assertEquals(page.getChapterInfo().getChapterOffset() + page.getOffset(), next.getChapterInfo().getChapterOffset());
                // The loop relies on refresh() moving the loader on so that getNextChapter then
                // yields the following page.
                loader.refresh();
            }
            page = next;
            pages++;
        }
        assertTrue(hyphenated);
        assertTrue(pages >= 3);
        // Once no next page is left, the current page reports that it is at the chapter's end.
        assertTrue(loader.getCurrentChapter().isAtEnd());
    }

    @Test
    public void aChapterWithNoFileIsReportedAsAnError() throws Exception {
        final String[] error = new String[1];
        PageStyle style = new PageStyle(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()));
        new BookLoader().openBook(style, "book", "9", 1, 0, false, new ChapterCallback() {
            @Override public String getChapterText(String bookId, int chapterNum) { return "Chapter " + chapterNum; }
            // No chapter has a file, so the loader can only answer through onError.
            @Override public String getChapterName(String bookId, int chapterNum) { return null; }
            @Override public String getChapterId(String bookId, int chapterNum) { return "" + chapterNum; }
            @Override public void onChapterReady() { }
            @Override public void onError(String message) { error[0] = message; }
        });
        // The test passes once any error message arrives.
        ApiStub.await(() -> error[0] != null);
    }
}
