/*
 * Draws one line of text as a drawable, sized to the laid-out text plus padding. The constructor
 * builds the paint and StaticLayout once, so text, typeface and size are fixed afterwards.
 * setAlpha and setColorFilter only store values, which draw applies to the paint on each call.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"WeakerAccess"})
public final class TextDrawable extends Drawable {

    private int leftPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int bottomPadding = 0;

    private int textColor;
    private float textSize;
    private StaticLayout layout;
    private TextPaint paint;
    private Typeface typeface;

    // Stays -1 until setAlpha is called; bindPaint and draw both pass the stored value to the
    // paint.
    private int alpha = -1;
    private ColorFilter colorFilter;

    @Nullable
    private String text;

    public TextDrawable(@Nullable String text, Typeface typeface, float textSize, int textColor) {
        // A null text becomes the empty string, so the layout never gets null.
        this.text = text != null ? text : "";
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
        bindPaint();
    }

    private void bindPaint() {
        paint = new TextPaint();
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);

        // text layout
        int w = (int) (StaticLayout.getDesiredWidth(text, paint) + 0.5f);
        // Width is the text's desired width rounded to the nearest pixel, for example 37.6 becomes
        // 38, so the layout is as wide as the text itself.
        layout = new StaticLayout(text, paint, w, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    // Only vertical padding can be set; left and right padding are reset to zero.
    public final void setPadding(int top, int bottom) {
        this.leftPadding = 0;
        this.topPadding = top;
        this.rightPadding = 0;
        this.bottomPadding = bottom;
    }

    @Override
    public int getIntrinsicWidth() {
        return layout.getWidth() + leftPadding + rightPadding;
    }

    @Override
    public int getIntrinsicHeight() {
        return layout.getHeight() + topPadding + bottomPadding;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        if (colorFilter != null) {
            paint.setColorFilter(colorFilter);
        }
        // setColor also sets the alpha channel, so the stored alpha must be applied after it.
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        canvas.save();
        // Padding is applied by shifting the canvas, and restore puts back the caller's transform.
        canvas.translate(leftPadding, topPadding);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
