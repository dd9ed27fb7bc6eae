package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for pictures and GIFs of messages: shows the picture at a path (for a GIF, its
 * first frame), clips to rounded corners and can show a transfer percentage over the picture.
 */
public class ZMGifView extends AppCompatImageView {

    /** Told the picture's own size once it is loaded. */
    public interface OnSizeChangeListener {
        void onSizeChange(int width, int height);
    }

    private float cornerRadius;
    /**
     * -1 means no percentage; onDraw draws one only for 0 and above.
     */
    private int ratio = -1;
    @NonNull
    private final Paint ratioPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZMGifView(@NonNull Context context) {
        this(context, null);
    }

    public ZMGifView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ratioPaint.setColor(Color.WHITE);
        ratioPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp in pixels, so the text follows the user's font size.
        ratioPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Read again on invalidateOutline, with the view's size at that time.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /** The corners' radii (left-top, right-top, right-bottom, left-bottom); the largest is used. */
    public void setRadius(@Nullable int[] radius) {
        // A null array, or only radii of 0 and below, gives 0, which turns clipping off.
        int max = 0;
        if (radius != null) {
            for (int r : radius) {
                max = Math.max(max, r);
            }
        }
        setRadius(max);
    }

    public void setRadius(int radius) {
        cornerRadius = radius;
        // Clipping is on only for a positive radius.
        setClipToOutline(radius > 0);
        invalidateOutline();
    }

    /** Shows the picture (or the GIF's first frame) at the path; the listener gets its size. */
    public void setGifResource(@Nullable String path, @Nullable String fallbackPath,
                               @Nullable OnSizeChangeListener listener) {
        // The fallback is tried when the first path is missing or can't be decoded. If both fail,
        // the image is cleared and the listener is not called.
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            bitmap = decode(fallbackPath);
        }
        if (bitmap == null) {
            setImageDrawable(null);
            return;
        }
        if (listener != null) {
            // The listener gets the bitmap's pixel size before the picture is shown.
            listener.onSizeChange(bitmap.getWidth(), bitmap.getHeight());
        }
        setImageBitmap(bitmap);
    }

    public void setGifResourse(@Nullable String path) {
        setGifResource(path, null, null);
    }

    @Nullable
    private static Bitmap decode(@Nullable String path) {
        // A null, empty or missing path gives null without calling the decoder.
        if (path == null || path.isEmpty() || !new java.io.File(path).exists()) {
            return null;
        }
        // Null when the file can't be decoded; for a GIF this yields a single frame.
        return BitmapFactory.decodeFile(path);
    }

    /** Shows a transfer percentage (0 to 100) over the picture. */
    public void setRatio(int ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public void clearRatio() {
        this.ratio = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ratio >= 0) {
            // The translucent black dims the picture so the white text can be read.
            canvas.drawColor(0x66000000);
            // The y is the text's baseline, so the text sits just above the middle.
            canvas.drawText(ratio + "%", getWidth() / 2f, getHeight() / 2f, ratioPaint);
        }
    }
}
