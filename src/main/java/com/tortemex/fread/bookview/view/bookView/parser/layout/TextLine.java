/*
 * Holds the elements of one display line and, when layout runs, gives them x positions, spacing
 * and the line height according to the alignment code and the widths set beforehand. draw then
 * hands each element the same canvas and paint. A locked line keeps its element positions because
 * layout returns at once. releaseElements frees the contents of the elements while leaving them in
 * the list.
 */
package com.tortemex.fread.bookview.view.bookView.parser.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class TextLine {

    private boolean locked = false;
    private boolean endOfParagraph = false;
    private boolean limitSpacing = false;
    /**
     * Blank width before the first element, added to startPosition when the spacing is computed.
     */
    private float startOffset = 0;
    private float maxWidth = 0;
    private float availableWidth = 0.0F;
    private float startPosition = 0.0F;
    private float height = 0.0F;

    /**
     * layout adds to this value rather than replacing it. It has to be reset before each layout,
     * or a second call shifts the line again.
     */
    private float currentOffset = 0.0F;
    private float leftMargin = 0.0F;
    private float spacing = 0.0F;
    /**
     * setSpacing writes both fields. layout always starts from defaultSpacing and keeps its
     * computed spacing in a local variable, so the result never becomes the base for the next
     * call.
     */
    private float defaultSpacing = 0.0F;

    private int lineNumber = 0;
    /**
     * In layout, 0 is left, 1 is fill, 2 is right and 3 is centre. Any other value matches no
     * case, so the default spacing is used and currentOffset is left unchanged.
     */
    private int alignment = 0;

    private ArrayList<LayoutElement> elements = new ArrayList();

    public int getLineNumber() {
        return this.lineNumber;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        this.defaultSpacing = spacing;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void draw(Canvas canvas, Paint paint) {

        int size = this.getElementCount();

        // 画出每个文字元素
        for (int index = 0; index < size; index++) {
            LayoutElement element = elements.get(index);

            element.draw(canvas, paint);
        }
    }

    public void addElement(LayoutElement element) {
        this.elements.add(element);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAvailableWidth(float width) {
        this.availableWidth = width;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setEndOfParagraph(boolean endOfParagraph) {
        this.endOfParagraph = endOfParagraph;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setStartPosition(float startPath) {
        this.startPosition = startPath;
    }

    public void removeElement(int index) {
        // An index at or past the end is ignored. A negative index reaches ArrayList.remove and
        // throws.
        if (elements == null || index >= elements.size())
            return;

        this.elements.remove(index);
    }

    public void setLimitSpacing(boolean limit) {
        this.limitSpacing = limit;
    }

    public boolean isEndOfParagraph() {
        return this.endOfParagraph;
    }

    public LayoutElement getElement(int index) {
        return this.elements.get(index);
    }

    public void setHeight(float lineHeight) {
        this.height = lineHeight;
    }

    public boolean isLimitSpacing() {
        return this.limitSpacing;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setCurrentOffset(float offset) {
        this.currentOffset = offset;
    }

    public float getHeight() {
        return this.height;
    }

    public void setLeftMargin(float margin) {
        this.leftMargin = margin;
    }

    public float getStartOffset() {
        return this.startOffset;
    }

    public void setStartOffset(float blankWidth) {
        this.startOffset = blankWidth;
    }

    public ArrayList<LayoutElement> getElements() {
        return this.elements;
    }

    public int getElementCount() {
        return this.elements.size();
    }


    /**
     * 这里设置文字的位置信息. 只是一个平面的坐标排布.
     */
    public void layout() {

        // 已经锁住，表明不能编辑
        if (this.locked) {
            return;
        }

        // 获取初始坐标
        // 初始位置 起始空字符的宽度
        float startWidth = this.startPosition + this.startOffset;

        // 初始化行元素数量
        int size = this.getElementCount();

        // 初始间距
        float spacing = this.defaultSpacing;


        switch (this.alignment) {

            // 左对齐
            case 0:
                // Spreads the free width over the gaps: availableWidth 280, startWidth 40 and 5
                // elements give 240 / 4 = 60. With one element the default is kept, and
                // limitSpacing caps the result at the default. A start at or past the available
                // width removes all spacing.
                if (startWidth >= this.availableWidth) {
                    spacing = 0.0F;
                } else {
                    if (size - 1 > 0) {
                        spacing = (this.availableWidth - startWidth) / (float) (size - 1);
                    }

                    if (this.limitSpacing && spacing > this.defaultSpacing) {
                        spacing = this.defaultSpacing;
                    }
                }
                // 初始化当前 x
                this.currentOffset += startOffset;

                break;

            // 铺满对齐（有空余时（小于）默认间距，优先按照默认间距铺满）
            case 1:
                // Keeps the default spacing unless it would overflow. With default 10, 5 elements
                // and startWidth 270 against 300, the total is 310, so spacing becomes 30 / 4 =
                // 7.5.
                if (startWidth >= this.availableWidth) {
                    spacing = 0.0F;
                } else if ((size - 1) > 0 && spacing * (size - 1) + startWidth > this.availableWidth) {
                    // 如果当前的实际不能满足笔记间距，重新计算间距（防止溢出）
                    spacing = (this.availableWidth - startWidth) / (float) (size - 1);
                }

                // 初始化当前 x
                this.currentOffset += startOffset;
                break;

            // 右对齐
            case 2:
                // Runs the same overflow check as fill, then pushes the line right by the width
                // left over after startPosition and the gaps. startOffset is not part of that
                // shift.
                if ((size - 1) > 0 && spacing * (size - 1) + startWidth > this.availableWidth) {
                    // 如果当前的实际不能满足笔记间距，重新计算间距（防止溢出）
                    spacing = (this.availableWidth - startWidth) / (float) (size - 1);
                }

                currentOffset += (this.availableWidth - (this.startPosition + spacing * (size - 1)));
                break;

            // 居中对齐
            case 3:
                if ((size - 1) > 0 && spacing * (size - 1) + startWidth > this.availableWidth) {
                    // 如果当前的实际不能满足笔记间距，重新计算间距（防止溢出）
                    spacing = (this.availableWidth - startWidth) / (float) (size - 1);
                }
                // The shift is half of the right-alignment shift.
                currentOffset += (this.availableWidth
                        - (this.startPosition + spacing * (size - 1))) / 2.0F;
                break;
        }


        // 对每个元素重新设置坐标
        // 设置当前 x 坐标
        float currentTop = this.currentOffset;
        for (int index = 0; index < size; index++) {
            // 设置行高
            LayoutElement element = elements.get(index);
            element.setHeight(this.height);

            element = elements.get(index);
            element.setLeft(this.leftMargin);
            element.setTop(currentTop);

            // 间距
            element.setSpacing(spacing);

            // 移动上一个元素终点的距离
            currentTop = currentTop + element.getWidth() + spacing;
            elements.set(index, element);
        }
    }


    /**
     * 设置左边距
     */
    public void applyLeftMargin() {
        // Resets only the vertical position. The x positions from the last layout stay as they
        // were.
        int size = this.getElementCount();
        for (int index = 0; index < size; index++) {
            LayoutElement element = elements.get(index);
            element.setLeft(this.leftMargin);
            elements.set(index, element);
        }
    }

    public void releaseElements() {
        // Elements stay in the list after release, and TextElement.release leaves them with null
        // text.
        for (int index = 0; index < this.getElementCount(); index++) {
            elements.get(index).release();
        }
    }


    @Override
    public String toString() {
        String result = "";
        for (int index = 0; index < this.getElementCount(); index++) {
            // Joins text the same way as ElementGroup.toString: every element must be a
            // TextElement, and joining stops at the first null.
            TextElement element = (TextElement) elements.get(index);
            if (element != null)
                result += element.getText();
            else
                break;
        }

        return result;
    }
}
