/*
 * Extends ChapterInfo with three zero-based indices (paragraph, line within that paragraph, and
 * character within that line), so a point inside a chapter can be pinned to a single character.
 */
package com.tortemex.fread.bookview.view.bookView.parser.layout;

import com.tortemex.fread.commonlib.model.read.ChapterInfo;

/**
 * 章节中某一点的位置（精确到字符索引）
 */
public class ChapterPosition extends ChapterInfo {

    /**
     * 段落位置
      */
    private int paragraphIndex = 0;
    /**
     * 当前段落中行位置，[从0开始]
     */
    private int lineIndex = 0;
    /**
     * 当前行中字符位置，[从0开始]
     */
    private int charIndex = 0;


    public ChapterPosition() {
    }

    /**
     * Copies the inherited ChapterInfo state through the superclass constructor, then the three
     * indices. Being ints, the indices stay independent of the source afterwards.
     */
    public ChapterPosition(ChapterPosition position) {
        super(position);
        this.charIndex = position.getCharIndex();
        this.paragraphIndex = position.getParagraphIndex();
        this.lineIndex = position.getLineIndex();
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(int charIndex) {
        this.charIndex = charIndex;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }
}
