/*
 * Lays out chapter text held in a ChapterBuffer as pages of TextLines, and keeps a three-page
 * window of previous, current and next ChapterLayouts. setPageStyle and setBlockCursor must be
 * called before loadChapter, which composes the current page and then its neighbours.
 * moveToPrevPage and moveToNextPage later shift the window by one page and compose the new
 * neighbour. composeForward fills a page downward from a chapter offset, composeBackward builds
 * the page that ends at a given offset, and both call composeLine, which consumes buffer elements
 * one line at a time through the shared cursor. Each page records how many buffer positions it
 * consumed, and neighbouring pages start or end just beyond that count.
 */
package com.tortemex.fread.bookview.view.bookView.parser.compose;

import android.graphics.Paint;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookview.view.bookView.pageView.PageStyle;
import com.tortemex.fread.bookview.view.bookView.parser.buffer.ChapterBuffer;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ChapterException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterPosition;
import com.tortemex.fread.bookview.view.bookView.parser.layout.LayoutElement;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextElement;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextLine;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;

/**
 * 用于排版 章节的数据
 */

public class PageComposer {
    private String bookName = "";
    private String bookId;

    private ChapterInfo chapterInfo = null;
    private PageStyle pageStyle;

    /**
     * The three-page window: currentPage is the page on screen, and prevPage and nextPage are
     * composed ahead so that a page turn only shifts references. A page dropped from the window
     * gets clearLines() before its slot is overwritten.
     */
    private ChapterLayout currentPage;
    private ChapterLayout prevPage;
    private ChapterLayout nextPage;

    /**
     * Shared read cursor over the layout elements. composeLine advances it and the page builders
     * reposition it with seekTo, so every compose call leaves it moved.
     */
    private ChapterBuffer blockCursor;
    private ComposeListener listener;

    /**
     * Characters that may not start a line (head) and may not end a line (tail). Both start empty,
     * and while they are empty the overflow handling in composeLine always takes the plain break
     * path.
     */
    private char[] lineHeadChars = {};
    private char[] lineTailChars = {};

    /**
     * Delimiters compared against each element's first char. The ideographic space also sets the
     * paragraph indent width.
     */
    private char ideographicSpace = '　';
    private char spaceChar = ' ';
    private char newlineChar = '\n';
    private char tabChar = '\t';
    private char carriageReturnChar = '\r';
    private char hyphenChar = '-';

    /**
     * 判断是否要在下一句开头加入两个全角空作为缩进
     * 规则是：
     * 1、章节偏移为0——首行，且起始行位
     * 2、当前句子的前一个是换行符
     *
     * @param startPosition 每行可排版范围的起始x坐标
     */
    private TextLine composeLine(float startPosition, float startHeight, boolean isFirstLine, int charIndex, ChapterInfo info)
            throws Exception {
        // Builds one line from the cursor's current element onward. startPosition becomes the
        // line's x start, startHeight is stored through setLeftMargin as its vertical position,
        // and charIndex is the buffer index where composing must stop. lineNumber counts the
        // buffer positions the line consumes, including skipped whitespace and the closing
        // newline, and callers sum these counts into page offsets. On return the cursor sits on
        // the first element of the next line.
        TextLine line = new TextLine();
        line.setCurrentOffset(startPosition);
        line.setLeftMargin(startHeight);
        line.setAvailableWidth(pageStyle.contentWidth);
        line.setSpacing(pageStyle.charSpacing);

        // Consecutive Latin letters collect here as one word carrying the style of the last
        // letter, so the word is measured and stored as a single element.
        StringBuilder textBuffer = new StringBuilder();
        float textSize = 0f;
        float startOffset = 0f;
        float offset = 0f;
        boolean bold = false;
        boolean underline = false;
        int lineNumber = 0;
        float logicalHeight = 0f;
        String tag = "";
        boolean composing = true;

        //判断是否要缩进 两个全角空
        if (!isFirstLine) {
            LayoutElement prePage = blockCursor.getPrevPage();
            if (prePage != null && prePage instanceof TextElement
                    && newlineChar == ((TextElement) prePage).getFirstChar()) {
                isFirstLine = true;
            }
        }
        // Paragraph start: the line is indented by two ideographic spaces plus their char spacing,
        // e.g. spacing 2 and a space width of 20 give 2*(2+20)=44. The end-of-paragraph flag set
        // here later adds paragraphSpacing to the line height.
        if (isFirstLine) {
            line.setEndOfParagraph(true);
            startOffset = 2F * (pageStyle.charSpacing + measureChar(ideographicSpace, 0f));
            line.setStartOffset(startOffset);
            offset += startOffset;
        } else {
            // Continuation line: if the previous element and the current one are both Latin
            // letters, a word was split at the break, so this line starts with a hyphen that is
            // already counted in offset.
            LayoutElement prePage = blockCursor.getPrevPage();
            if (prePage != null && prePage instanceof TextElement
                    && isLatinLetter(((TextElement) prePage).getFirstChar())) {
                LayoutElement currentPage = blockCursor.getCurrentPage();
                if (currentPage != null && currentPage instanceof TextElement) {
                    TextElement currentElement = (TextElement) currentPage;
                    if (isLatinLetter(currentElement.getFirstChar())) {
                        textBuffer.append(hyphenChar);
                        offset += measureChar(hyphenChar, ((TextElement) currentPage).getExtraTextSize());
                    }
                }
            }
        }

        while (composing) {
            LayoutElement block = blockCursor.getCurrentPage();
            // The loop ends only on a newline, an overflow, an indented element or reaching
            // charIndex; running past the buffered elements throws instead.
            if (block == null) {
                throw new ComposeException("block is null");
            }
            lineNumber++;
            if (block instanceof TextElement) {
                TextElement textElement = (TextElement) block;
                // An indented element ends the line at once, gives it the element's own height and
                // locks it; text already collected stays on this line.
                if (textElement.isIndented()) {
                    /**
                     *  处理图片这些，指定格式的文本
                     */
                    line.setLocked(true);
                    logicalHeight = textElement.getHeight();
                    composing = false;
                } else if (newlineChar != textElement.getFirstChar()) {

                    // A non-letter closes the pending word, which is flushed as one element
                    // measured as a whole string before this char is handled, e.g. "Ab," becomes
                    // the elements "Ab" and ",".
                    if (!isLatinLetter(textElement.getFirstChar()) && textBuffer.length() > 0) {
                        TextElement block1 = new TextElement();
                        block1.setText(textBuffer.toString());
                        block1.setTag(tag);
                        block1.setExtraTextSize(textSize);
                        block1.setBold(bold);
                        block1.setUnderline(underline);
                        block1.setWidth(measureText(block1.getText(), textSize));
                        textBuffer.setLength(0);
                        tag = "";
                        line.addElement(block1);
                        textSize = 0f;
                        bold = false;
                        underline = false;
                    }

                    // 跳过回车、制表符，以及行首的空格
                    if (carriageReturnChar != textElement.getFirstChar()
                            && tabChar != textElement.getFirstChar()
                            && ((ideographicSpace != textElement.getFirstChar() && spaceChar != textElement.getFirstChar())
                            || line.getElementCount() != 0)) {
                        // The element's index picks the line alignment. Indices 0 and 1 also
                        // cancel a pending paragraph indent by subtracting the same width added
                        // above and zeroing the start offset; clearing the end-of-paragraph flag
                        // limits this to once per line.
                        switch (block.getIndex()) {
                            case 0:
                                line.setAlignment(1);
                                if (line.isEndOfParagraph()) {
                                    if (offset > 0) {
                                        line.setEndOfParagraph(false);
                                        offset -= (2F * (pageStyle.charSpacing + measureChar(ideographicSpace, 0f)));
                                        line.setStartOffset(0);
                                    }
                                }
                                break;
                            case 1:
                                line.setAlignment(3);
                                if (line.isEndOfParagraph()) {
                                    if (offset > 0) {
                                        line.setEndOfParagraph(false);
                                        offset -= (2F * (pageStyle.charSpacing + measureChar(ideographicSpace, 0f)));
                                        line.setStartOffset(0);
                                    }
                                }
                                break;
                            case 2:
                                line.setAlignment(2);
                                break;
                        }
                        //获取点的占屏幕长度
                        float measuedWidth = measureChar(textElement.getFirstChar(), textElement.getExtraTextSize());
                        block.setWidth(measuedWidth);
                        offset += measuedWidth;
                        // Overflow: the char does not fit within lastLineWidth, so its width and
                        // count are undone and the break rules decide where the line ends.
                        if (offset > pageStyle.lastLineWidth) {
                            offset -= measuedWidth;
                            lineNumber--;
                            int lineHeadCode = 0;
                            // lineHeadCode: 0 is a plain break, 1 keeps this head-forbidden char
                            // on the current line, 2 means it and the next char are both
                            // head-forbidden, and 3 means the previous char may not end a line.
                            for (int i = 0; i < lineHeadChars.length && lineHeadCode == 0; i++) {
                                if (textElement.getFirstChar() == lineHeadChars[i]) {
                                    LayoutElement nextBlock = blockCursor.getNextPage();
                                    if (nextBlock != null && nextBlock instanceof TextElement) {
                                        char nextChar = ((TextElement) nextBlock).getFirstChar();
                                        lineHeadCode = 1;
                                        for (int j = 0; j < lineHeadChars.length && lineHeadCode == 1; j++) {
                                            if (nextChar == lineHeadChars[j]) {
                                                lineHeadCode = 2;
                                            }
                                        }
                                    } else {
                                        lineHeadCode = 1;
                                    }
                                }
                            }
                            // The previous char is tested against the tail list only when the
                            // current char raised no head rule.
                            if (lineHeadCode == 0) {
                                LayoutElement block1 = blockCursor.getPrevPage();
                                if (block1 != null && block1 instanceof TextElement) {
                                    char currentChar = ((TextElement) block1).getFirstChar();
                                    for (int i = 0; i < lineTailChars.length && lineHeadCode == 0; i++) {
                                        if (currentChar == lineTailChars[i]) {
                                            lineHeadCode = 3;
                                        }
                                    }
                                }
                            }
                            // Cursor arithmetic, given the moveNext at the end of the loop and an
                            // overflow char at index k: case 1 keeps the char, so the next line
                            // starts at k+1. The default path steps back once, so the next line
                            // starts at k. Cases 2 and 3 also drop the last char from this line
                            // and fall through to step back twice, so the next line starts at k-1.
                            switch (lineHeadCode) {
                                case 1:
                                    // The kept char is passed through toHalfWidth and remeasured,
                                    // so it takes less room while it overhangs the width limit.
                                    char fullWidthHeadChar = toHalfWidth(textElement.getFirstChar());
                                    textElement.setText(fullWidthHeadChar);
                                    float consumeWidth = measureChar(fullWidthHeadChar, textElement.getExtraTextSize());
                                    block.setWidth(consumeWidth);
                                    offset += consumeWidth;
                                    lineNumber++;
                                    line.addElement(block);
                                    break;
                                case 2:
                                case 3:
                                    // The char dropped is either the last letter of the pending
                                    // word or, when no word is pending, the last element already
                                    // on the line.
                                    if (textBuffer.length() > 0) {
                                        char lastChar = textBuffer.charAt(textBuffer.length() - 1);
                                        textBuffer.deleteCharAt(textBuffer.length() - 1);
                                        offset -= measureChar(lastChar, textSize);
                                    } else {
                                        offset -= line.getElement(line.getElementCount() - 1).getWidth();
                                        line.removeElement(line.getElementCount() - 1);
                                    }
                                    lineNumber--;
                                    blockCursor.movePrev();
                                default:
                                    blockCursor.movePrev();
                                    break;
                            }
                            // If the cursor now faces a Latin letter while a word is pending, the
                            // word was cut midway, so a hyphen is appended and its width added
                            // even though it may pass the width limit.
                            LayoutElement nextBlock = blockCursor.getNextPage();
                            if (nextBlock != null && nextBlock instanceof TextElement
                                    && isLatinLetter(((TextElement) nextBlock).getFirstChar())) {
                                if (textBuffer.length() > 0) {
                                    offset += measureChar(hyphenChar, textSize);
                                    textBuffer.append(hyphenChar);
                                }
                            }
                            composing = false;
                        } else {
                            // The line height is the largest value of fontSize plus extra text
                            // size among the chars placed so far.
                            float logicalHeight1 = withLeftMargin(textElement.getExtraTextSize());
                            if (logicalHeight1 > logicalHeight) {
                                logicalHeight = logicalHeight1;
                            }
                            if (isLatinLetter(textElement.getFirstChar())) {
                                textBuffer.append(textElement.getFirstChar());
                                textSize = textElement.getExtraTextSize();
                                bold = textElement.isBold();
                                underline = textElement.isUnderline();
                                tag = block.getTag();
                            } else {
                                line.addElement(block);
                            }
                        }
                    }
                } else {
                    // A newline ends the line and is consumed; alignment 0 means no element index
                    // set one, so it defaults to 1.
                    if (line.getAlignment() == 0) {
                        line.setAlignment(1);
                    }
                    composing = false;
                }
            }
            // Reaching charIndex ends the line and flags it with limitSpacing, which stops both
            // page builders. A line with nothing on it is locked so that the page builders skip
            // it.
            if (blockCursor.getReadIndex() == charIndex) {
                line.setLimitSpacing(true);
                if (line.getElementCount() == 0) {
                    line.setLocked(true);
                }
                composing = false;
            }
            // Advances past the element just handled, on the final iteration as well, so the next
            // composeLine call starts after this line.
            blockCursor.moveNext();
        }
        // Flushes a word that was still pending when the line ended.
        if (textBuffer.length() > 0) {
            TextElement element = new TextElement();
            element.setText(textBuffer.toString());
            element.setTag(tag);
            element.setExtraTextSize(textSize);
            element.setBold(bold);
            element.setUnderline(underline);
            element.setWidth(measureText(element.getText(), textSize));
            textBuffer.setLength(0);

            line.addElement(element);
        }
        if (line.getElementCount() == 0) {
            line.setLocked(true);
        }
        // Paragraph lines get extra bottom spacing. startPosition then receives the text width
        // without the indent.
        logicalHeight += (line.isEndOfParagraph() ? pageStyle.paragraphSpacing : 0f);
        line.setHeight(logicalHeight);
        line.setStartPosition(offset - line.getStartOffset());
        line.layout();
        line.setLineNumber(lineNumber);
        return line;
    }

    /**
     * Composes the page that ends one char before the given page starts. At offset 0 it moves to
     * the end of the previous chapter, e.g. a previous chapter of size 3000 gives the end offset
     * 2999; with no previous slot it returns null.
     */
    private ChapterLayout loadPrevPage(ChapterLayout pageLayout) throws Exception {
        ChapterInfo chapterInfo = pageLayout.getChapterInfo().cloneChapterinfo();
        int offset;
        if (chapterInfo.getChapterOffset() == 0) {
            chapterInfo = blockCursor.getSlot(chapterInfo.getChapterNum() - 1);
            if (chapterInfo == null) {
                return null;
            }
            offset = chapterInfo.getSize();
        } else {
            offset = chapterInfo.getChapterOffset();
        }
        offset -= 1;
        chapterInfo.setChapterOffset(offset);
        return composeBackward(chapterInfo);
    }

    /**
     * Fills one page downward from info's chapter offset until the next line would pass the
     * content bottom or the chapter's stop index is reached. Before any line is measured, the
     * header offset is set to 10 dp at chapter start and otherwise cleared when extraTopOffset is
     * nonzero.
     */
    private ChapterLayout composeForward(ChapterInfo info) throws Exception {
        if (info.getChapterOffset() == 0) {
            pageStyle.setHeaderOffset(CommonUtils.dpToPx(10.0f));
        } else {
            if (pageStyle.extraTopOffset != 0) {
                pageStyle.setHeaderOffset(0);
            }
        }
        ChapterLayout cl = new ChapterLayout(bookId, bookName);
        ChapterPosition position = blockCursor.getSlot(info.getChapterNum());
        ChapterInfo chapterInfo = position.cloneChapterinfo();
        chapterInfo.setChapterOffset(info.getChapterOffset());
        cl.setOffset(0);
        // Composing stops at this buffer index through the line's limitSpacing flag.
        int charIndex = position.getCharIndex();
        boolean isParagraphBeginning = chapterInfo.getChapterOffset() == 0;
        float startPosition = pageStyle.startX;
        float startHeight = pageStyle.contentTop;
        blockCursor.seekTo(chapterInfo);
        boolean composing = true;
        int offset = 0;
        while (composing) {
            TextLine line = composeLine(startPosition, startHeight, isParagraphBeginning, charIndex, chapterInfo);
            startHeight += line.getHeight();
            // A line that overflows is discarded and its chars are not counted, so the next page
            // recomposes them. A line ending exactly at the bottom is kept even if locked; other
            // locked lines use height and count in offset but are not added.
            if (!(startHeight > pageStyle.contentTop + pageStyle.contentHeight)) {
                if (startHeight != pageStyle.contentTop + pageStyle.contentHeight) {
                    offset += line.getLineNumber();
                    if (!line.isLocked()) {
                        cl.addLine(line);
                    }
                } else {
                    offset += line.getLineNumber();
                    cl.addLine(line);
                    composing = false;
                }
            } else {
                composing = false;
            }
            if (composing) {
                if (line.isLimitSpacing()) {
                    composing = false;
                } else if (!line.isLocked()) {
                    startHeight += pageStyle.lineSpacing;
                }
            }
            isParagraphBeginning = false;
        }
        chapterInfo.setBookID(bookId);
        cl.setChapterInfo(chapterInfo);
        // offset is the number of buffer positions this page consumed; loadNextPage starts the
        // next page at chapterOffset + offset.
        cl.setOffset(offset);
        return cl;
    }

    /**
     * Builds the page whose last char is at info's chapter offset. It finds a start point before
     * that char, composes every line from there to the end, then keeps as many trailing lines as
     * fit on one page. If all the lines fit, it fills a page forward from the start point instead.
     */
    private ChapterLayout composeBackward(ChapterInfo info) throws Exception {
        int chapterOffset = info.getChapterOffset();
        int offset = 0;
        if (chapterOffset == 0) {
            pageStyle.setHeaderOffset(CommonUtils.dpToPx(10.0f));
        } else {
            if (pageStyle.extraTopOffset != 0) {
                pageStyle.setHeaderOffset(0);
            }
        }
        ChapterLayout cl = new ChapterLayout(bookId, bookName);
        ChapterPosition position = blockCursor.getSlot(info.getChapterNum());
        ChapterInfo chapterInfo = position.cloneChapterinfo();
        cl.setOffset(0);
        // Buffer index of the last char to show; composeLine stops there.
        int charIndex = blockCursor.toBufferIndex(info.getChapterOffset(), chapterInfo);
        // Number of chars from the slot's start offset through the target char, inclusive.
        int distance = info.getChapterOffset() - position.getChapterOffset() + 1;
        int startOffset;
        // When more than a page of text lies before the target, start about one page back and scan
        // further back to a paragraph boundary (a newline or an indented element), skipping
        // non-text elements. scanLimit caps the scan at two pages, or at the text left before the
        // seek point when that is shorter. Example: pageCharCount 400, target 1999 and slot start
        // 0 give distance 2000 and scanLimit 800, with a seek to 1599. A newline 30 steps back
        // ends the loop after 31 iterations, scanned becomes 30, and the start is 1569.
        if (distance > pageStyle.pageCharCount) {
            // 向前查找段落起点，作为排版的开始位置
            int scanLimit = pageStyle.pageCharCount * 2;
            if (distance < pageStyle.pageCharCount * 3) {
                scanLimit = distance - pageStyle.pageCharCount;
            }
            chapterInfo.setChapterOffset(info.getChapterOffset() - pageStyle.pageCharCount);
            blockCursor.seekTo(chapterInfo);
            boolean scanning = true;
            int scanned = 0;
            for (int i = 0; i < scanLimit && scanning; i++) {
                scanned++;
                LayoutElement block = blockCursor.getCurrentPage();
                if (block != null) {
                    if (!(block instanceof TextElement)) {
                        blockCursor.movePrev();
                        continue;
                    }
                    TextElement textElement = (TextElement) block;
                    if ('\n' != textElement.getFirstChar() && !textElement.isIndented()) {
                        blockCursor.movePrev();
                        continue;
                    }
                }
                scanning = false;
            }
            // The last iteration found the boundary without stepping back, so it is not counted.
            scanned--;
            startOffset = chapterInfo.getChapterOffset() - scanned;
        } else {
            startOffset = position.getChapterOffset();
        }
        chapterInfo.setChapterOffset(startOffset);
        ArrayList<TextLine> lines = new ArrayList<>();
        boolean isParagraphBeginning = chapterInfo.getChapterOffset() == 0;
        float startPosition = pageStyle.startX;
        float startHeight = pageStyle.contentTop;
        blockCursor.seekTo(chapterInfo);
        float usedHeight = 0f;
        boolean composing = true;
        float totalHeight = 0f;
        // All lines from the start point to the target are composed at contentTop; their real
        // vertical positions are set further down.
        while (composing) {
            TextLine line = composeLine(startPosition, startHeight, isParagraphBeginning, charIndex, chapterInfo);
            totalHeight += line.getHeight();
            lines.add(line);
            if (line.isLimitSpacing()) {
                composing = false;
            } else if (!line.isLocked()) {
                totalHeight += pageStyle.lineSpacing;
            }
            isParagraphBeginning = false;
        }
        // Walks from the last line upward, adding heights and spacing, until a line no longer
        // fits; the page then starts at the line after it.
        if (totalHeight >= pageStyle.contentHeight) {
            // 从最后一行往前，找出能放进一页的第一行
            boolean searching = true;
            int firstLine = 0;
            for (int i = lines.size() - 1; i >= 0 && searching; i--) {
                TextLine line = lines.get(i);
                usedHeight += line.getHeight();
                if (usedHeight > pageStyle.contentHeight) {
                    firstLine = i + 1;
                    searching = false;
                } else if (startHeight == pageStyle.contentHeight) {
                    firstLine = i;
                    searching = false;
                }
                if (!line.isLocked()) {
                    usedHeight += pageStyle.lineSpacing;
                }
            }
            // Lays out the kept lines again top-down from contentTop. Locked lines still advance
            // lineTop and count in offset but are not added.
            float lineTop = pageStyle.contentTop;
            for (; firstLine < lines.size(); firstLine++) {
                TextLine line = lines.get(firstLine);
                offset += line.getLineNumber();
                if (!line.isLocked()) {
                    line.setLeftMargin(lineTop);
                    line.layout();
                    lineTop += pageStyle.lineSpacing;
                    cl.addLine(line);
                }
                lineTop += line.getHeight();
            }
            chapterInfo.setBookID(bookId);
            // The page start is the target minus the consumed positions plus one, e.g. target 1999
            // with 380 consumed gives 1620.
            chapterInfo.setChapterOffset(info.getChapterOffset() - offset + 1);
            cl.setChapterInfo(chapterInfo);
            cl.setOffset(offset);
        } else {
            // The text before the target fits in less than a page, so a page is filled forward
            // from the start point instead and may run past the target.
            cl = composeForward(chapterInfo);
        }
        return cl;
    }

    /**
     * 判断是否是字母 大小写
     */
    private boolean isLatinLetter(char c) {
        // Only ASCII letters count; letters of other scripts are not grouped into words.
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return true;
        }
        return false;
    }

    /**
     * Maps the ideographic space to an ASCII space and the Unicode fullwidth forms U+FF01 to
     * U+FF5E to their ASCII counterparts; any other char is returned unchanged.
     */
    private char toHalfWidth(char c) {
        if (c == ideographicSpace) {
            c = 32;
        } else if (c > 65280 && c < 65375) {
            c = (char) (c - 65248);
        }
        return c;
    }

    /**
     * Composes the page after the given one. When chapterOffset plus the page's consumed count
     * reaches the chapter size, it moves to offset 0 of the next chapter, or returns null if there
     * is no next slot; e.g. start 1620 with 380 consumed in a chapter of size 2000 moves to the
     * next chapter.
     */
    private ChapterLayout loadNextPage(ChapterLayout chapterLayout) throws Exception {
        ChapterInfo info = chapterLayout.getChapterInfo().cloneChapterinfo();
        ChapterLayout next;
        if (info.getChapterOffset() + chapterLayout.getOffset() >= info.getSize()) {
            ChapterInfo nextChapter = blockCursor.getSlot(info.getChapterNum() + 1);
            if (nextChapter != null) {
                nextChapter.setChapterOffset(0);
                next = composeForward(nextChapter);
            } else {
                next = null;
            }
        } else {
            info.setChapterOffset(info.getChapterOffset() + chapterLayout.getOffset());
            next = composeForward(info);
        }
        return next;
    }

    /**
     * Measures one char on a copy of the style's paint whose size is raised by extraText, so the
     * shared paint keeps its size.
     */
    public float measureChar(char chars, float extraText) {
        Paint paint = new Paint(pageStyle.textPaint);
        paint.setTextSize(paint.getTextSize() + extraText);
        return paint.measureText(new char[]{chars}, 0, 1);
    }

    /**
     * Returns fontSize plus extraText; composeLine uses this as a char's line height.
     */
    public float withLeftMargin(float extraText) {
        float textSize = pageStyle.fontSize;
        return extraText + textSize;
    }

    /**
     * Works like measureChar but for a whole string; it measures flushed words.
     */
    public float measureText(String text, float extraText) {
        Paint paint = new Paint(pageStyle.textPaint);
        paint.setTextSize(paint.getTextSize() + extraText);
        return paint.measureText(text);
    }


    /**
     * Starts with an empty chapter position that the setters fill before loadChapter is called.
     */
    public PageComposer() {
        chapterInfo = new ChapterInfo();
    }

    public void resetChapterInfo() {
        this.chapterInfo = null;
        this.chapterInfo = new ChapterInfo();
    }

    public void setChapterNum(int chapterNum) {
        this.chapterInfo.setChapterNum(chapterNum);
    }

    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setBlockCursor(ChapterBuffer cursor) {
        this.blockCursor = cursor;
    }

    public void setChapterId(String chapterId) {
        this.chapterInfo.setChapterId(chapterId);
    }

    /**
     * Sets the position that loadChapter will open; loadChapter clamps the offset to the chapter's
     * last char.
     */
    public void setChapterPosition(String chapterId, int chapterNum, int chapterOffset) {
        setChapterId(chapterId);
        setChapterNum(chapterNum);
        setChapterOffset(chapterOffset);
    }

    public void setBookInfo(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    /**
     * 主要的排版 文本数据的入口
     *
     * @throws Exception
     */
    public void loadChapter(boolean forward) throws Exception {
        // Main entry: composes the current page from the stored chapter position, then its
        // neighbours. forward true shows the chapter's last page by composing backward from its
        // final char; false fills a page forward from the stored offset. Failures while loading a
        // neighbour are only printed, so the current page survives them; any other failure is
        // rethrown as ChapterException or ComposeException. The listener is notified on success
        // and cleared in every case.
        try {
            ChapterPosition temp = blockCursor.getSlot(chapterInfo.getChapterNum());
            SystemLineUtils.parseCode((temp == null) ? "temp is null" : "temp is not null");
            if (temp == null) {
                throw new ChapterException("get chapterInfo null");
            }

            temp.setChapterId(chapterInfo.getChapterId());
            if (chapterInfo.getChapterOffset() > temp.getSize() - 1) {
                chapterInfo.setChapterOffset(temp.getSize() - 1);
            }

            if ((chapterInfo.getChapterOffset() < temp.getChapterOffset() &&
                    chapterInfo.getChapterOffset() > (temp.getChapterOffset() + temp.getLineIndex()))) {
                throw new ComposeException();
            }

            if (forward) {
                temp.setChapterOffset(temp.getSize() - 1);
                if (currentPage != null) {
                    currentPage.clearLines();
                }
                currentPage = composeBackward(temp);
            } else {
                temp.setChapterOffset(chapterInfo.getChapterOffset());
                if (currentPage != null) {
                    currentPage.clearLines();
                }
                currentPage = composeForward(temp);
            }

            // The stored position follows the page actually composed, whose start may differ from
            // the requested offset.
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();

            try {
                if (prevPage != null) {
                    prevPage.clearLines();
                }
                prevPage = null;
                prevPage = loadPrevPage(currentPage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (nextPage != null) {
                    nextPage.clearLines();
                }
                nextPage = null;
                nextPage = loadNextPage(currentPage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (listener != null) {
                listener.onComposed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemLineUtils.parseCode("Exception:" + e.toString());
            if (e instanceof ChapterException || e instanceof ComposeException) {
                throw e;
            }
            throw new ComposeException("compse exception");
        } finally {
            listener = null;
        }
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterInfo.setChapterOffset(chapterOffset);
    }

    public ChapterLayout getCurrentPage() {
        return currentPage;
    }

    /**
     * Releases all three pages and empties the window; loadChapter must run again before paging.
     */
    public void close() {
        if (currentPage != null) {
            currentPage.close();
        }
        currentPage = null;
        if (prevPage != null) {
            prevPage.close();
        }
        prevPage = null;
        if (nextPage != null) {
            nextPage.close();
        }
        nextPage = null;
    }

    public ChapterLayout getPrevPage() {
        return prevPage;
    }

    public ChapterLayout getNextPage() {
        return nextPage;
    }

    /**
     * Shifts the window back one page: the old next page is cleared, the current page becomes
     * next, the previous page becomes current, and a new previous page is composed. prevPage must
     * already be composed. Any exception is printed rather than thrown, and the listener is
     * cleared either way.
     */
    public void moveToPrevPage() {
        try {
            if (nextPage != null) {
                nextPage.clearLines();
            }
            nextPage = null;
            nextPage = currentPage;

            currentPage = prevPage;
            prevPage = null;
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();

            prevPage = loadPrevPage(currentPage);

            if (listener != null) {
                listener.onComposed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (listener != null) {
                listener = null;
            }
        }
    }

    /**
     * Shifts the window forward one page: the old previous page is cleared, the current page
     * becomes previous, the next page becomes current, and a new next page is composed. nextPage
     * must already be composed. Any exception is printed rather than thrown, and the listener is
     * cleared either way.
     */
    public void moveToNextPage() {
        try {
            if (prevPage != null) {
                prevPage.clearLines();
            }
            prevPage = null;
            prevPage = currentPage;

            currentPage = nextPage;
            nextPage = null;
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();
            nextPage = loadNextPage(currentPage);

            if (listener != null) {
                listener.onComposed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (listener != null) {
                listener = null;
            }
        }
    }


}
