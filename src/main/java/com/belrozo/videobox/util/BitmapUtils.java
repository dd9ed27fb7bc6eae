package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

/** Decodes pictures from files scaled down to a size limit. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The picture at the path, halved until its area is at most maxArea pixels (0: no limit);
     * null when it cannot be decoded.
     */
    @Nullable
    public static Bitmap decodeFile(@Nullable String path, int maxArea, boolean rgb565, boolean mutable) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the size; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // The file is missing or is not a decodable picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The long product keeps huge sizes from overflowing int. For example, 4000x3000 with
        // maxArea 1048576 gives sample 2 (3M pixels), then 4 (750000), so sample is 4.
        while (maxArea > 0 && (long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxArea) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = mutable;
        options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
