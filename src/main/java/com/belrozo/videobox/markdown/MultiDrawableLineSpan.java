/*
 * Draws a background over a run of text lines in three pieces: an end piece on the first line, the
 * middle drawable on each inner line, and an end piece on the last line. Each piece reaches past
 * the text by horizontalPadding, and its height comes from the base class's padded line top and
 * bottom.
 */
package com.belrozo.videobox.markdown;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import androidx.annotation.NonNull;

/**
 * 为段落背景提供左中右的Drawable
 */
public final class MultiDrawableLineSpan extends LineDrawableSpan {

    private Drawable leftDrawable;

    private Drawable middleDrawable;

    private Drawable rightDrawable;

    public MultiDrawableLineSpan(int horizontalPadding, int verticalPadding, @NonNull
    Drawable leftDrawable, @NonNull
                                         Drawable middleDrawable, @NonNull
                                         Drawable rightDrawable) {
        super(horizontalPadding, verticalPadding);
        this.leftDrawable = leftDrawable;
        this.middleDrawable = middleDrawable;
        this.rightDrawable = rightDrawable;
    }

    @Override
    final void drawLine(@NonNull
                        Canvas canvas, @NonNull
                        Layout layout, int firstLine, int lastLine, int left, int right) {
        int leftX;
        int rightX;
        int top;
        int bottom;
        // The first line's direction decides the edges used for both the first and the last line.
        int paragraphDirection = layout.getParagraphDirection(firstLine);
        // draw start line
        if (paragraphDirection == Layout.DIR_RIGHT_TO_LEFT) {
            rightX = (int) layout.getLineLeft(firstLine) - horizontalPadding;
        } else {
            rightX = (int) layout.getLineRight(firstLine) + horizontalPadding;
        }
        bottom = getBottomWithPadding(layout, firstLine);
        top = getTopWithPadding(layout, firstLine);
        layout.getLineLeft(firstLine);
        layout.getLineRight(firstLine);
        layout.getParagraphLeft(firstLine);
        layout.getParagraphRight(firstLine);
        // The first box runs from the caller's left to the text edge plus padding. When firstLine
        // equals lastLine, the loop is skipped and the last box is drawn on that same line.
        drawBox(canvas, left, top, rightX, bottom);
        //draw middle line
        for (int i = firstLine + 1; i < lastLine; i++) {

            top = getTopWithPadding(layout, i);
            bottom = getBottomWithPadding(layout, i);

            leftX = (int) layout.getLineLeft(i);
            rightX = (int) layout.getLineRight(i);
            leftX += layout.getParagraphLeft(i);
            layout.getParagraphRight(i);

            leftX -= horizontalPadding;
            rightX += horizontalPadding;
            middleDrawable.setBounds(leftX, top, rightX, bottom);
            middleDrawable.draw(canvas);
        }
        //draw end line
        leftX = (int) layout.getLineLeft(lastLine);
        rightX = (int) layout.getLineRight(lastLine);
        int paragraphLeft = layout.getParagraphLeft(lastLine);
        // Right-to-left text starts the end box past the line's right edge; other text starts it
        // at the line's left edge plus the paragraph offset. In both cases the box extends to the
        // caller's right.
        if (paragraphDirection == Layout.DIR_RIGHT_TO_LEFT) {
            leftX = rightX + horizontalPadding;
        } else {
            leftX = leftX + paragraphLeft - horizontalPadding;
        }
        bottom = getBottomWithPadding(layout, lastLine);
        top = getTopWithPadding(layout, lastLine);
        drawBoxReversed(canvas, leftX, top, right, bottom);

    }

    private void drawBox(@NonNull
                                 Canvas canvas, int leftX, int top, int rightX, int bottom) {
        // Swapped x values select rightDrawable, with the bounds reordered: left 300 and right 120
        // give bounds 120 to 300.
        if (leftX > rightX) {
            rightDrawable.setBounds(rightX, top, leftX, bottom);
            rightDrawable.draw(canvas);

        } else {
            leftDrawable.setBounds(leftX, top, rightX, bottom);
            leftDrawable.draw(canvas);
        }
    }

    private void drawBoxReversed(@NonNull
                                         Canvas canvas, int leftX, int top, int rightX, int bottom) {
        // The mirror of drawBox: swapped x values select leftDrawable, and ordered values select
        // rightDrawable.
        if (leftX > rightX) {
            leftDrawable.setBounds(rightX, top, leftX, bottom);
            leftDrawable.draw(canvas);
        } else {
            rightDrawable.setBounds(leftX, top, rightX, bottom);
            rightDrawable.draw(canvas);
        }
    }
}
