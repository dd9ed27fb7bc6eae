/*
 * Renders every page of a local PDF into a bitmap and stacks them as ImageViews in a vertical
 * column inside a ScrollView. loadFile clears any earlier document, opens the file read-only,
 * draws the pages, and calls onLoaded only after all pages are drawn. A GestureDetector sees every
 * touch before the children do and reports confirmed single taps through the listener. The open
 * descriptor and renderer stay held between loadFile and release.
 */
package com.belrozo.videobox.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

/**
 * Shows a local PDF file, its pages one under the other in a scrolling column (the platform's
 * PdfRenderer draws them); reports when the file is loaded and when it is tapped.
 */
public class PDFView extends FrameLayout {

    public interface Listener {
        void onLoaded();

        void onTap();
    }

    /** Pages are drawn this many pixels wide at most. */
    private static final int MAX_PAGE_WIDTH = 1080;

    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout pagesView;
    @NonNull
    private final GestureDetector gestureDetector;
    /**
     * Read at tap time and at the end of a load, so a listener set after loading still hears later
     * taps.
     */
    @Nullable
    private Listener listener;
    /**
     * The descriptor and renderer are non-null only between a successful loadFile and the next
     * release.
     */
    @Nullable
    private ParcelFileDescriptor descriptor;
    @Nullable
    private PdfRenderer renderer;

    public PDFView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Builds the hierarchy in code: this FrameLayout holds a full-size ScrollView, which holds a
     * vertical LinearLayout that grows with its pages.
     */
    public PDFView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        pagesView = new LinearLayout(context);
        pagesView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pagesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // A confirmed single tap is reported only once the detector has ruled out a double
            // tap, so it arrives slightly after the finger lifts.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onTap();
                }
                return true;
            }
        });
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** Room kept free under the pages (for a bar over the view's bottom). */
    public void setSeekBarBottomPadding(int padding) {
        // With clipping off, pages can still scroll through the padded strip, so the padding only
        // adds scroll room after the last page.
        scrollView.setPadding(0, 0, 0, padding);
        scrollView.setClipToPadding(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is fed before the children see the event, so taps are noticed even though
        // the ScrollView consumes them; the result still comes from super, which leaves scrolling
        // unchanged.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Opens the file and draws its pages; false when it cannot be read as a PDF. */
    public boolean loadFile(@Nullable String path, @Nullable String password) {
        // Clearing first stops a second load from stacking its pages under the first document's
        // pages, and it also closes the earlier file.
        release();
        if (path == null || !new File(path).exists()) {
            return false;
        }
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            // Every page is drawn up front, so memory grows with the page count.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                try {
                    // Wide pages are scaled down to MAX_PAGE_WIDTH, and narrower ones keep their
                    // size. For example, a page 1700 by 2200 gets scale 1080/1700 and a 1080 by
                    // 1397 bitmap, while a 600-wide page gets scale 1. The max(1, …) guards avoid
                    // division by zero and a zero-sized bitmap.
                    float scale = Math.min(1f, MAX_PAGE_WIDTH / (float) Math.max(1, page.getWidth()));
                    bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * scale)),
                            Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                    // Gives the page a white background instead of a transparent one where the
                    // page itself paints nothing.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    // The page is closed even when drawing throws, because PdfRenderer allows only
                    // one page open at a time and the next openPage needs this one closed.
                    page.close();
                }
                ImageView pageView = new ImageView(getContext());
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                pagesView.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            // On any failure the pages drawn so far are removed and the file is closed, so the
            // view is left empty, never half-filled.
            release();
            return false;
        }
        if (listener != null) {
            listener.onLoaded();
        }
        return true;
    }

    /** Closes the file and drops the drawn pages. */
    public void release() {
        // Can be called again and again: once the fields are null, only the (already empty) page
        // views are cleared.
        pagesView.removeAllViews();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }
}
