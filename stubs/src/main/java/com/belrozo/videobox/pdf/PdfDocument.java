// Stand-in for the PDF rendering library (pdfium) binding: PdfDocument, one open PDF file whose
// pages are drawn into bitmaps. Done with the platform's android.graphics.pdf.PdfRenderer; a page
// handle is the page's number plus one.
package com.belrozo.videobox.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfDocument {
    public interface PdfDocumentListener {
        void onPageLoaded(int pageIndex);

        void onPageFailed(int pageIndex);
    }

    @NonNull
    private final String mPath;
    @Nullable
    private final String mPassword;
    private final List<PdfDocumentListener> mListeners = new CopyOnWriteArrayList<>();
    @Nullable
    private ParcelFileDescriptor mFd;
    @Nullable
    private PdfRenderer mRenderer;

    public PdfDocument(@NonNull String path, @Nullable String password) {
        mPath = path;
        mPassword = password;
    }

    public void addListener(@Nullable PdfDocumentListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Opens the file; does nothing when it is open already. */
    public synchronized void open() throws IOException {
        if (mRenderer != null) {
            return;
        }
        if (!PdfiumSDK.isInitialized()) {
            throw new IOException("PDF library not initialized");
        }
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(mPath), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            if (!TextUtils.isEmpty(mPassword) && Build.VERSION.SDK_INT >= 35) {
                mRenderer = new PdfRenderer(fd, new LoadParams.Builder().setPassword(mPassword).build());
            } else {
                mRenderer = new PdfRenderer(fd);
            }
        } catch (IOException | RuntimeException e) {
            fd.close();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        mFd = fd;
    }

    public synchronized void close() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mFd != null) {
            try {
                mFd.close();
            } catch (IOException ignored) {
            }
            mFd = null;
        }
    }

    public synchronized int getPageCount() {
        return mRenderer == null ? 0 : mRenderer.getPageCount();
    }

    /** The page's size in points, {width, height}; {0, 0} when there is no such page. */
    @NonNull
    public synchronized int[] getPageSize(int pageIndex) {
        if (mRenderer == null || pageIndex < 0 || pageIndex >= mRenderer.getPageCount()) {
            return new int[] {0, 0};
        }
        PdfRenderer.Page page = mRenderer.openPage(pageIndex);
        try {
            return new int[] {page.getWidth(), page.getHeight()};
        } finally {
            page.close();
        }
    }

    /** A handle of the page to draw at width x height; 0 when there is no such page. */
    public synchronized long createPage(int pageIndex, int width, int height) {
        if (mRenderer == null || pageIndex < 0 || pageIndex >= mRenderer.getPageCount() || width <= 0 || height <= 0) {
            return 0;
        }
        return pageIndex + 1;
    }

    /** Draws the page over the whole bitmap on white; tells the listeners whether it worked. */
    public boolean renderPage(long pageHandle, @Nullable Bitmap bitmap) {
        int pageIndex = (int) pageHandle - 1;
        boolean ok = false;
        synchronized (this) {
            if (mRenderer != null && bitmap != null && !bitmap.isRecycled() && bitmap.isMutable()
                    && pageIndex >= 0 && pageIndex < mRenderer.getPageCount()) {
                PdfRenderer.Page page = mRenderer.openPage(pageIndex);
                try {
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ok = true;
                } catch (RuntimeException e) {
                    ok = false;
                } finally {
                    page.close();
                }
            }
        }
        for (PdfDocumentListener listener : mListeners) {
            if (ok) {
                listener.onPageLoaded(pageIndex);
            } else {
                listener.onPageFailed(pageIndex);
            }
        }
        return ok;
    }
}
