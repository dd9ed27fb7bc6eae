package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Shows pictures from local paths in image views, scaled down to the view's size limit. */
public final class ImageLoader2 {
    /** Area limit (pixels) of a displayed picture. */
    private static final int MAX_AREA = 1024 * 1024;

    @Nullable
    private static ImageLoader2 instance;

    @NonNull
    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /** Shows the picture at the path in the view; the view keeps its content when it cannot be read. */
    public void displayImage(@NonNull ImageView view, @Nullable String path) {
        // The tag records the path asked for this view.
        view.setTag(path);
        // Decoding runs on the calling thread, up to 1024x1024 pixels.
        Bitmap bitmap = BitmapUtils.decodeFile(path, MAX_AREA, false, false);
        if (bitmap != null) {
            // On failure, the view keeps its previous picture.
            view.setImageBitmap(bitmap);
        }
    }

    /** Forgets the picture asked for this view. */
    public static void cancelLoad(@Nullable ImageView view) {
        if (view != null) {
            // Only the tag is cleared; there is nothing running to stop, since displayImage
            // decodes synchronously.
            view.setTag(null);
        }
    }
}
