/*
 * Base for readers that load one window of a chapter as layout elements. Callers call configure
 * with a path, a character limit, a start offset and a direction mode, then call readChapter;
 * subclasses fill and cache chapterSize, which configure leaves unchanged.
 */
package com.tortemex.fread.bookview.view.bookView.parser.reader;

import com.tortemex.fread.bookview.view.bookView.parser.layout.LayoutElement;

public abstract class ChapterParser {

    String filePath = null;

    int chunkLimit = 0;

    int mode = 0;

    int chapterSize = 0;

    int startOffset = 0;

    public void configure(String filePath, int chuckLimit, int startOffset, int mode) {
        this.filePath = filePath;
        this.chunkLimit = chuckLimit;
        this.startOffset = startOffset;
        this.mode = mode;
    }

    public abstract LayoutElement[] readChapter() throws Exception;

    public abstract int getChapterSize();
}
