/*
 * Replaces the covered characters with its own fixed string, measured and drawn with the paint of
 * the surrounding text.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TextSpan extends ReplacementSpan {

    private String text;

    public TextSpan(@Nullable String text) {
        this.text = text != null ? text : "";
    }

    @Override
    public final int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Filling fm keeps the line height at the paint's own font metrics.
            paint.getFontMetricsInt(fm);
        }

        int w = (int) paint.measureText(this.text, 0, this.text.length());
        return w;
    }

    @Override
    public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Drawn at the start x and baseline y that the layout passes in.
        canvas.drawText(this.text, 0, this.text.length(), x, y, paint);
    }
}
