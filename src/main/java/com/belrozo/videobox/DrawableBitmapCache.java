/*
 * Draws drawable resources into ARGB_8888 bitmaps at their intrinsic size and can recycle bitmaps
 * held in a SparseArray. One shared instance is created when the class loads, and getInstance
 * returns it. getBitmap first looks up the SparseArray by resource id and draws the drawable only
 * when that lookup finds nothing.
 */
package com.belrozo.videobox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableBitmapCache {
    @NonNull
    private static DrawableBitmapCache instance = new DrawableBitmapCache();
    /**
     * Holds bitmaps under drawable resource ids; getBitmap looks up by id before drawing.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    @NonNull
    public static DrawableBitmapCache getInstance() {
        return instance;
    }

    private static void initialize() {
    }

    @Nullable
    public final Bitmap getBitmap(int i) {
        Bitmap bitmap = this.bitmapCache.get(i);
        if (bitmap == null) {
            // On a miss the drawable comes from the application's resources; setBounds must match
            // the bitmap size so draw fills the whole bitmap.
            Drawable drawable = VideoBoxApplication.getNonNullInstance().getResources().getDrawable(i);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // createBitmap throws if either size is zero or less, as with a drawable that reports
            // -1 for having no intrinsic size.
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Does the same drawing as a miss in getBitmap, with no lookup first.
     */
    private static Bitmap decodeDrawable(int i) {
        Drawable drawable = VideoBoxApplication.getNonNullInstance().getResources().getDrawable(i);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * A recycled bitmap can no longer be drawn, so no caller may keep using one after this runs.
     */
    public final void recycleBitmaps() {
        for (int i = 0; i < this.bitmapCache.size(); i++) {
            Bitmap bitmap = this.bitmapCache.get(i);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
