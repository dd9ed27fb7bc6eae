/*
 * Paints one drawable as a background block behind a range of text lines, using the base class's
 * padded line tops and bottoms.
 */
package com.belrozo.videobox.markdown;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import androidx.annotation.NonNull;

/**
 * 段落背景，仅有一个Drawable
 */
public final class SingleDrawableLineSpan extends LineDrawableSpan {

    @NonNull
    private final Drawable drawable;

    public SingleDrawableLineSpan(int horizontalPadding, int verticalPadding, @NonNull
    Drawable drawable) {
        super(horizontalPadding, verticalPadding);
        this.drawable = drawable;
    }

    /**
     * Fills one box spanning left to right from the top of firstLine to the bottom of
     * lastLine.
     */
    @Override
    final void drawLine(@NonNull
                        Canvas canvas, @NonNull
                        Layout layout, int firstLine, int lastLine, int left, int right) {
        // The top comes from the first line and the bottom from the last, each pushed outward by
        // verticalPadding: a line top of 40 with padding 4 gives 36.
        int top = getTopWithPadding(layout, firstLine);
        int bottom = getBottomWithPadding(layout, lastLine);
        // Ordering the x values keeps the bounds valid when left exceeds right: left 300 and right
        // 20 give bounds 20 to 300.
        int leftX = Math.min(left, right);
        int rightX = Math.max(left, right);
        drawable.setBounds(leftX, top, rightX, bottom);
        drawable.draw(canvas);
    }
}
