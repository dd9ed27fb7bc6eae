/*
 * Decodes the picture once through BitmapUtils.decodeFile and caches the result, including a
 * failed decode, behind the decoded flag. getIntrinsicWidth, getIntrinsicHeight and draw all go
 * through bitmap(), so whichever runs first triggers the decode. setMaxArea clears the cache, so
 * the next call decodes again at the new limit.
 */
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws the picture at a path as a thumbnail: decoded on first draw, scaled down to an area limit,
 * centred and cropped to the drawable's bounds.
 */
public class FileThumbnailDrawable extends Drawable {
    /** Default area limit (pixels) of the decoded picture. */
    private static final int DEFAULT_MAX_AREA = 200 * 200;

    @Nullable
    private final String path;
    private int maxArea = DEFAULT_MAX_AREA;
    @Nullable
    private Bitmap bitmap;
    /**
     * Set even when decoding fails, so a missing or unreadable file is not decoded again on every
     * draw.
     */
    private boolean decoded;
    @NonNull
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FileThumbnailDrawable(@Nullable String path) {
        this.path = path;
    }

    public void setMaxArea(int maxArea) {
        this.maxArea = maxArea;
        decoded = false;
        bitmap = null;
    }

    @Nullable
    private Bitmap bitmap() {
        if (!decoded) {
            decoded = true;
            bitmap = BitmapUtils.decodeFile(path, maxArea, false, false);
        }
        return bitmap;
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap b = bitmap();
        // -1 is the Drawable convention for having no intrinsic size.
        return b == null ? -1 : b.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap b = bitmap();
        return b == null ? -1 : b.getHeight();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Bitmap b = bitmap();
        Rect bounds = getBounds();
        if (b == null || bounds.isEmpty()) {
            return;
        }
        // Taking the larger ratio makes the bitmap cover the bounds in both directions, with the
        // overflow trimmed equally from each side. Example: a 200x100 bitmap in 100x100 bounds
        // gives scale max(0.5, 1.0) = 1.0. The source is then 100x100 with left (200-100)/2 = 50
        // and top 0, so the middle square is drawn.
        float scale = Math.max(bounds.width() / (float) b.getWidth(), bounds.height() / (float) b.getHeight());
        int srcW = Math.round(bounds.width() / scale);
        int srcH = Math.round(bounds.height() / scale);
        int left = (b.getWidth() - srcW) / 2;
        int top = (b.getHeight() - srcH) / 2;
        canvas.drawBitmap(b, new Rect(left, top, left + srcW, top + srcH), bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reports TRANSLUCENT, whatever the bitmap or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
