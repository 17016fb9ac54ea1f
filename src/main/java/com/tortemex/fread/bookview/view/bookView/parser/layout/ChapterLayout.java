/*
 * Keeps the laid-out lines of one chapter together with a reading offset that is measured from the
 * chapter offset held in the attached ChapterInfo. Lines are appended in order by addLine, read
 * back by index, and released through clearLines or close. The position queries isAtStart,
 * isAtEnd, getAbsoluteOffset, getChapterOffset and getPercentText all read chapterInfo. Because
 * that field starts null, setChapterInfo has to be called before any of them.
 */
package com.tortemex.fread.bookview.view.bookView.parser.layout;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.FrameworkApp;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 章节布局信息
 */
public class ChapterLayout {

    private String bookTitle = "";
    private String chapterTitle = "";
    private ChapterInfo chapterInfo = null;
    /**
     *  chapterInfo positoin offset 是一直在更新了。所以这里偏移量都是和它有关的一个偏移，不是绝对偏移。
     */
    private int offset = 0;
    private boolean closed = false;
    private ArrayList<TextLine> lines = null;
    private DecimalFormat percentFormat = null;

    public ChapterLayout(String bookTitle, String chapterName) {
        this.bookTitle = bookTitle;
        this.chapterTitle = chapterName;
        this.percentFormat = new DecimalFormat("0.00");
        lines = new ArrayList<TextLine>();
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setOffset(int offset) {
        // 当前位置
        this.offset = offset;
    }

    public void addLine(TextLine line) {
        this.lines.add(line);
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * @param index 第几行，一般从0开始
     */
    public TextLine getLine(int index) {
        // An index at or past the count from getLineCount gives null, so trailing null entries
        // read as absent. A negative index is passed to ArrayList.get and throws.
        return index < getLineCount() ? (TextLine) lines.get(index) : null;
    }

    /**
     * 是否是最后一章
     */
    public boolean isAtEnd() {
        // Adds the relative offset to the chapter offset and compares the sum with the size. For
        // example, chapter offset 900 plus offset 100 against size 1000 gives true.
        return offset + chapterInfo.getChapterOffset() >= chapterInfo.getSize();
    }

    /**
     * After close the line list is null, so getLine, getLineCount, clearLines and toString must
     * not be called on this instance again.
     */
    public void close() {
        this.percentFormat = null;
        if (this.lines != null) {
            this.lines.clear();
            this.lines = null;
        }
    }

    /**
     * 是否位于第一章
     */
    public boolean isAtStart() {
        return chapterInfo.getChapterOffset() == 0;
    }

    public int getLineCount() {
        // Walks back from the end past null entries, so [a, b, null, null] counts 2 and an empty
        // list counts 0.
        int size = lines.size() - 1;
        while (size >= 0 && lines.get(size) == null) {
            size -= 1;
        }
        return size + 1;
    }


    /**
     * 获得该章节在书籍txt中的offset值
     */
    public int getChapterOffset() {
        return chapterInfo.getChapterOffset();
    }

    /**
     * 返回章节偏移与当前偏移之和
     */
    public int getAbsoluteOffset() {
        // For example, chapter offset 4000 and relative offset 120 give 4120.
        return chapterInfo.getChapterOffset() + offset;
    }

    public void clearLines() {
        // Each line releases its elements before the list is emptied. Unlike close, this leaves
        // the list usable for new addLine calls.
        for (int index = 0; index < lines.size(); index++) {
            lines.get(index).releaseElements();
        }
        lines.clear();
    }


    public String getPercentText() {
        float percent = 0.0F;
        // 章节文件总大小
        int size = chapterInfo.getSize();
        // 当前章节文件的偏移量
        int offset = chapterInfo.getChapterOffset();
        // The local offset shadows the field, so the percentage is the chapter offset over the
        // chapter size: 250 of 1000 gives "25.00%". A size of zero or less leaves 0, and the
        // result is clamped to 0 through 100 before it is formatted with two decimals.
        if (size > 0) {
            percent = (float) (100 * offset) / size;
        }

        if (percent > 100.0F) {
            percent = 100.0F;
        } else if (percent < 0.0F) {
            percent = 0.0F;
        }

        return this.percentFormat.format(percent) + "%";
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (int index = 0; index < lines.size(); index++) {
            TextLine line = (TextLine) lines.get(index);
            // Each entry is labelled with its index joined to a localized string. The catch skips
            // a line whose access fails, such as a null entry, so the dump and the element count
            // carry on.
            sb.append(String.valueOf(index + FrameworkApp.application.getString(R.string.fy_line)) + "----");
            try {
                count += line.getElementCount();
                sb.append(line.toString());
            } catch (Exception ex) {
            }

            sb.append("----\n");
        }

        sb.append(FrameworkApp.application.getString(R.string.fy_textnum) + "=" + count);
        return sb.toString();

    }
}
