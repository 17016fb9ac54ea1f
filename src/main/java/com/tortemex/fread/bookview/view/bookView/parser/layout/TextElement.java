/*
 * Draws one run of text at the position set by line layout, optionally enlarged, bold, underlined,
 * highlighted, or recoloured when tagged. draw works on a copy of the caller's Paint, so none of
 * these changes reach the shared paint. copy duplicates the styling for reuse, and release drops
 * the text and the tag.
 */
package com.tortemex.fread.bookview.view.bookView.parser.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.se.freadstyle.FreadStyleHelper;

/**
 * 文字元素
 */
public class TextElement extends LayoutElement {

    private String text = "";
    private boolean bold = false;
    private boolean underline = false;
    private boolean indented = false;
    private float extraTextSize;

    /**
     * These are packed ARGB ints as taken by Paint.setColor. The highlight colour fills the box
     * behind the text, and the text colour is used only for tagged elements.
     */
    private int highlightColor = 0x33f64344;
    private int textColor = 0xff9e9898;

    /**
     * isPunctuation reads this table in order, so the position of each entry affects its result.
     */
    private char[] punctuation = { ' ', '"',  '”', ';', '；', '.','。', '?','？', '!', '！', '…' };

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Paint textPaint = new Paint(paint);

        // Zero leaves the inherited size; any other value is added to it, so 40 plus 4 draws at
        // 44.
        if (0.0F != this.extraTextSize)
            textPaint.setTextSize(textPaint.getTextSize() + this.extraTextSize);

        if (this.bold) {
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }

        if (highlighted) {
            int tempColor = textPaint.getColor();
            textPaint.setColor(this.highlightColor);
            // The box runs in x from top to top + width + spacing, and in y from left down to left
            // + height + one fifth of the text size. The colour is restored afterwards so the text
            // itself is not drawn in the highlight colour.
            canvas.drawRect(getTop(), getLeft(),
                    getTop() + getWidth() + spacing, getLeft() + getHeight() + textPaint.getTextSize() / 5.0F, textPaint);
            textPaint.setColor(tempColor);
        }

        if (this.underline) {
            // The underline sits at the same bottom edge as the highlight box and spans the same
            // width, with a 1.5 dp stroke.
            float startH = getLeft() + getHeight() + textPaint.getTextSize() / 5.0F;
            textPaint.setStrokeWidth(CommonUtils.dpToPx(1.5F));
            canvas.drawLine(getTop(), startH,
                    getTop() + getWidth() + spacing, startH, textPaint);
        }

        if (hasTag()) {
            textPaint.setColor(this.textColor);
        }

        if (text != null && text.length() > 0) {
            // The localized text is stored back into the field, so later draws, getText and copies
            // all see the localized form. The baseline sits at left + height.
            text  = FreadStyleHelper.localize(text);
            canvas.drawText(text, getTop(), getLeft() + getHeight(), textPaint);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        super.setHighlighted(highlighted);
    }

    /**
     * Scans the table in order and stops at c, so only entries before c can match the first
     * character. With c '.', a first character ';' gives true but '。' gives false. If c is absent
     * from the table, the whole table is checked. The text must be non-empty.
     */
    public boolean isPunctuation(char c) {
        for (int i = 0; i < this.punctuation.length; i++) {
            if (c == this.punctuation[i])
                break;
            if (this.getFirstChar() == this.punctuation[i]) {
                return true;
            }
        }
        return false;
    }

    public void setText(char text) {
        this.text = String.valueOf(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderline(boolean lineFlag) {
        this.underline = lineFlag;
    }

    public void setIndented(boolean indented) {
        this.indented = indented;
    }

    public LayoutElement copy() {
        // Left, top and width are not carried over, so on the copy they stay at their default of
        // zero until set.
        TextElement element = new TextElement();
        element.setText(this.text);
        element.setExtraTextSize(this.extraTextSize);
        element.setIndex(getIndex());
        element.setBold(this.bold);
        element.setUnderline(this.underline);
        element.setHighlighted(this.highlighted);
        element.setIndented(this.indented);
        element.setHeight(getHeight());
        element.setTag(getTag());
        element.setSpacing(getSpacing());
        return element;
    }

    /**
     * 设置额外的文字尺寸
     */
    public void setExtraTextSize(float extraTextSize) {
        this.extraTextSize = extraTextSize;
    }

    public void release() {
        // After release, draw skips the text and hasTag returns false.
        this.text = null;
        setTag(null);
    }

    public boolean hasTag() {
        String tag = getTag();

        return (tag != null) && (tag.length() > 0);
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public float getExtraTextSize() {
        return this.extraTextSize;
    }

    public char getFirstChar() {
        // The text must be non-null and non-empty, or this throws.
        char[] temp = this.text.toCharArray();
        return temp[0];
    }

    public String getText() {
        return this.text;
    }

    public boolean isIndented() {
        return this.indented;
    }
}
