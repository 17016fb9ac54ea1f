/*
 * Collects layout elements so they can be drawn together under one shared highlight state and read
 * back as a single string.
 */
package com.tortemex.fread.bookview.view.bookView.parser.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 元素组合
 */

public class ElementGroup {
    private ArrayList<LayoutElement> elements = new ArrayList<LayoutElement>();

    public void drawAll(Canvas canvas, Paint paint, boolean isSelected) {

        int size = elements.size();

        // The highlight flag is written into each element before it is drawn, and it stays set on
        // the element after drawAll returns.
        for (int i = 0; i < size; i++) {
            LayoutElement element = elements.get(i);
            element.setHighlighted(isSelected);
            element.draw(canvas, paint);
        }

    }

    public void addElement(LayoutElement element) {
        elements.add(element);
    }

    @Override
    public String toString() {
        String result = "";
        int len = elements.size();
        for (int i = 0; i < len; i++) {
            // Every element is cast to TextElement, so any other element type here would throw.
            // Text is joined until the first null entry.
            TextElement element = (TextElement) elements.get(i);
            if (element != null)
                result += element.getText();
            else
                break;
        }

        return result;
    }


}
