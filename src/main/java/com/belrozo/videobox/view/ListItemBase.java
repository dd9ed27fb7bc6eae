/*
 * Measures and paints a replaced text range as a rounded chip: getSize reserves room in the line,
 * and draw fills that room with the background and then the text, using colours and padding fixed
 * in the constructor.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import us.zoom.videomeetings.R;

/**
 * A chip laid over a run of text in an edit box: the covered text is drawn inside a rounded
 * background, so a picked contact, group or value shows as one block that the user can delete.
 */
public class ListItemBase extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final float padding;

    /**
     * With a context the padding is 6 dp in pixels, e.g. 12 px at density 2; without one, fixed
     * colours and 6 px are used.
     */
    public ListItemBase(@Nullable Context context) {
        if (context != null) {
            backgroundColor = ContextCompat.getColor(context, R.color.zm_chip_background_chatsearch);
            textColor = ContextCompat.getColor(context, R.color.zm_chip_text_chatsearch);
            padding = 6 * context.getResources().getDisplayMetrics().density;
        } else {
            backgroundColor = 0xFFDDE7F7;
            textColor = 0xFF1F2A44;
            padding = 6;
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Copying the paint's own metrics keeps the line as tall as plain text would be.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Reserves one padding more than draw fills, e.g. 100 px of text with 12 px padding gives
        // 136 px against a 124 px chip, leaving a gap before the next text.
        return Math.round(paint.measureText(text, start, end) + 3 * padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + 2 * padding;
        paint.setColor(backgroundColor);
        RectF rect = new RectF(x, top, x + width, bottom);
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
    }
}
