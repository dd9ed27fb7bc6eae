package com.belrozo.videobox.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import us.zoom.androidlib.utils.ZmUIUtils;

/** Shares a picture (from a URI or a bitmap) or a blank whiteboard, fitted to the view. */
public class ShareImageView extends ShareBaseView {
    @NonNull
    private final ImageView imageView;
    /** Decoded here (not handed in), so this view recycles it when the share ends. */
    @Nullable
    private Bitmap decodedBitmap;

    public ShareImageView(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Decodes the picture at most about the screen's size; false when it cannot be read. */
    public boolean loadImageUri(@Nullable Uri uri) {
        if (uri == null) {
            return false;
        }
        Context context = getContext();
        // The larger screen side. Sampling is measured against it, whatever the orientation.
        int maxSide = Math.max(ZmUIUtils.getDisplayWidth(context), ZmUIUtils.getDisplayHeight(context));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only pass: no bitmap is made, and only the sizes are filled in. Each pass opens
        // its own stream, because a decode reads the stream to its end.
        decode(uri, bounds);
        // An unreadable picture leaves the sizes unset or negative and gives false.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubling keeps the sample a power of two. For example, a 4000 px side on a 1080 px
        // screen stops at 2, because 4000/4 = 1000 < 1080, so about 2000 px is decoded. The
        // maxSide > 0 test stops an endless loop when the screen size reads as 0.
        while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            return false;
        }
        // Shown first, so setBitmap still sees the old decoded bitmap and recycles it. Marking the
        // new one as owned first would lose the old one without recycling it.
        setBitmap(bitmap);
        decodedBitmap = bitmap;
        return true;
    }

    @Nullable
    private Bitmap decode(@NonNull Uri uri, @NonNull BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Shows the bitmap as given; false for none or a recycled one. */
    public boolean loadImageBitmap(@Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // Not marked as owned, so this view never recycles the caller's bitmap. An earlier decoded
        // one is still recycled.
        setBitmap(bitmap);
        return true;
    }

    /** A blank white board to annotate on. */
    public void loadWhiteboard() {
        // Releases any decoded picture, so only the white background shows.
        setBitmap(null);
        setBackgroundColor(Color.WHITE);
    }

    private void setBitmap(@Nullable Bitmap bitmap) {
        // The image view lets go of the old bitmap before it is recycled, so it never draws a
        // recycled one.
        imageView.setImageBitmap(bitmap);
        // Passing the same bitmap again keeps it. Only a replaced bitmap that was decoded here is
        // recycled.
        if (decodedBitmap != null && decodedBitmap != bitmap) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }
    }

    @Override
    public void stop() {
        // Recycles only a bitmap decoded here. Bitmaps handed in stay with their owner.
        setBitmap(null);
    }
}
