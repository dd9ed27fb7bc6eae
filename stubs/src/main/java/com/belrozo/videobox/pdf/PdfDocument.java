// Stand-in for the PDF rendering library (pdfium) binding: PdfDocument, one open PDF file whose
// pages are drawn into bitmaps. It reads the file's page objects and their sizes itself (the host,
// Robolectric, has no PDF engine behind the platform's PdfRenderer) and draws no content: a page is
// white. A page handle is the page's number plus one.
package com.belrozo.videobox.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocument {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*]");

    public interface PdfDocumentListener {
        void onPageLoaded(int pageIndex);

        void onPageFailed(int pageIndex);
    }

    @NonNull
    private final String mPath;
    private final List<PdfDocumentListener> mListeners = new CopyOnWriteArrayList<>();
    /** Each page's {width, height} in points; null while the file is not open. */
    @Nullable
    private List<int[]> mPageSizes;

    /** password: an encrypted file's; its page objects are not encrypted, so reading them needs none. */
    public PdfDocument(@NonNull String path, @Nullable String password) {
        // The password is dropped here and never checked, so a wrong one still opens the file;
        // pdfium uses it to open a protected file.
        mPath = path;
    }

    public void addListener(@Nullable PdfDocumentListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Opens the file: reads its pages and their sizes; does nothing when it is open already. */
    public synchronized void open() throws IOException {
        if (mPageSizes != null) {
            return;
        }
        if (!PdfiumSDK.isInitialized()) {
            throw new IOException("PDF library not initialized");
        }
        String text = new String(Files.readAllBytes(new File(mPath).toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        // Each page object's own MediaBox, else the first in the file (inherited from the page tree).
        Matcher first = MEDIA_BOX.matcher(text);
        int[] inherited = first.find() ? size(first) : new int[] {612, 792};
        List<int[]> sizes = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            Matcher own = MEDIA_BOX.matcher(text).region(Math.max(0, text.lastIndexOf(" obj", page.start())),
                    end < 0 ? text.length() : end);
            sizes.add(own.find() ? size(own) : inherited);
        }
        mPageSizes = sizes;
    }

    private static int[] size(Matcher box) {
        return new int[] {Math.round(Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)))),
                Math.round(Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))))};
    }

    public synchronized void close() {
        mPageSizes = null;
    }

    public synchronized int getPageCount() {
        return mPageSizes == null ? 0 : mPageSizes.size();
    }

    /** The page's size in points, {width, height}; {0, 0} when there is no such page. */
    @NonNull
    public synchronized int[] getPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            return new int[] {0, 0};
        }
        return mPageSizes.get(pageIndex).clone();
    }

    /** A handle of the page to draw at width x height; 0 when there is no such page. */
    public synchronized long createPage(int pageIndex, int width, int height) {
        if (pageIndex < 0 || pageIndex >= getPageCount() || width <= 0 || height <= 0) {
            return 0;
        }
        return pageIndex + 1;
    }

    /** Draws the page over the whole bitmap, white: no engine draws its content; tells the listeners whether it worked. */
    public boolean renderPage(long pageHandle, @Nullable Bitmap bitmap) {
        int pageIndex = (int) pageHandle - 1;
        boolean ok = false;
        synchronized (this) {
            if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() && pageIndex >= 0 && pageIndex < getPageCount()) {
                // In this stub the page only becomes white, whatever the file holds; pdfium draws
                // the page's text, images and vector graphics into the bitmap.
                bitmap.eraseColor(Color.WHITE);
                ok = true;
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
