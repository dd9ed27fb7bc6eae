/*
 * Pages through a PDF with one PdfPageFragment per page, backed by a document opened through the
 * shared PdfManager. open must run first: it stores the path, password, listener and callback,
 * opens the document, sets pageCount for getCount and refreshes the pager. getItem caches
 * fragments by position until destroyItem drops them. setPrimaryItem records the current page and
 * activates only that fragment. Document load events are re-posted through handler to
 * pageListener, and release closes the document so open can run again.
 */
package com.belrozo.videobox.pdf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;

public final class PdfStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "PDFStatePagerAdapter";

    private String documentPath;
    private String password;
    @Nullable
    private PdfManager pdfManager;
    @Nullable
    private PdfDocument document;
    /**
     * Stays zero until open succeeds, so the pager shows no pages before then.
     */
    private int pageCount;
    private int currentPage;
    /**
     * Becomes true only after document.open and getPageCount both succeed.
     */
    private boolean opened = false;

    private PdfPageListener pageListener;
    private PdfPageCallback pageCallback;
    @NonNull
    private Handler handler = new Handler();
    @NonNull
    private HashMap<Integer, PdfPageFragment> fragments = new HashMap<>();

    @NonNull
    private PdfDocument.PdfDocumentListener documentListener = new PdfDocument.PdfDocumentListener() {
        @Override
        public void onPageLoaded(final int pageIndex) {
            // pageListener is read when the runnable runs, not when the event fires, so a listener
            // set by a later open is the one called.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != pageListener) {
                        pageListener.onPageLoaded(pageIndex);
                    }
                }
            });
        }

        @Override
        public void onPageFailed(final int pageIndex) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != pageListener) {
                        pageListener.onPageFailed(pageIndex);
                    }
                }
            });
        }
    };

    public interface PdfPageListener {
        void onPageLoaded(int pageIndex);

        void onPageFailed(int pageIndex);
    }

    public PdfStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        ZMLog.i(TAG, "PDF getItem page:%d", position);
        // A cached, non-null fragment is reused; otherwise a new one is built from the path and
        // password that open stored.
        if (fragments.containsKey(position)) {
            Fragment fragment = fragments.get(position);
            if (null != fragment) {
                return fragment;
            }
        }

        Fragment fragment = PdfPageFragment.newInstance(documentPath, password, position);
        fragments.remove(position);
        fragments.put(position, (PdfPageFragment)fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ZMLog.i(TAG, "PDF destroyItem page:%d", position);
        super.destroyItem(container, position, object);
        // Dropping the entry keeps updateVisiblePage from reaching a fragment the pager has
        // destroyed.
        fragments.remove(position);
    }

    @Override
    public int getCount() {
        ZMLog.i(TAG, "PDF get page count : %d", pageCount);
        return pageCount;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // scrollToOffset uses currentPage to find the fragment to scroll.
        currentPage = position;
        updateVisiblePage(position);
    }

    // activates the fragment at the given position and deactivates all others
    private void updateVisiblePage(int currentPosition) {
        // For example, with fragments cached at 2, 3 and 4 and currentPosition 3, fragment 3 is
        // activated with pageCallback while 2 and 4 are deactivated.
        for (int position: fragments.keySet()) {
            PdfPageFragment fragment = fragments.get(position);
            if (position == currentPosition) {
                fragment.activate(pageCallback);
            } else {
                fragment.deactivate();
            }
        }
    }

    public void release() {
        if (null != document) {
            // Closing through the manager may destroy the native library if this was its last
            // registered document.
            pdfManager.closeDocument(document);
            document = null;
        }
        PdfPageFragment.cleanup();
        // Resetting the flag lets a later open create a fresh document.
        opened = false;
    }

    public boolean open(String documentPath, String password, PdfPageListener pageListener, PdfPageCallback pageCallback) {
        this.documentPath = documentPath;
        this.password = password;
        this.pageListener = pageListener;
        this.pageCallback = pageCallback;

        pdfManager = PdfManager.getInstance();
        // prepare runs before the path check, so it is called even when open returns false.
        PdfPageFragment.prepare();
        if (null == this.documentPath || 0 >= this.documentPath.length()) {
            return false;
        }
        // When already opened, the new path, password and listeners have still been stored above,
        // and getItem uses them for new fragments.
        if (opened) {
            return true;
        }

        // createDocument always builds a new PdfDocument and registers it under this path, instead
        // of reusing one.
        document = pdfManager.createDocument(this.documentPath, this.password);
        document.addListener(documentListener);
        try{
            document.open();
            pageCount = document.getPageCount();
            opened = true;
        } catch (Exception e) {
            return false;
        }

        // mark adapter to refresh fragments
        notifyDataSetChanged();
        return true;
    }

    public boolean setPageBitmap(int page, @Nullable Bitmap bitmap) {
        if (null == bitmap) {
            return false;
        }
        // The page must lie in [0, pageCount); for example, a pageCount of 5 accepts pages 0 to 4.
        if (opened && null != document && page < pageCount && page >= 0) {
            // The page is created at the bitmap's own width and height before it is rendered into
            // it.
            long pagePointer = document.createPage(page, bitmap.getWidth(), bitmap.getHeight());
            if (!document.renderPage(pagePointer, bitmap)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void showPage(int page) {
        updateVisiblePage(page);
    }

    public boolean scrollToOffset(float offset) {
        // Returns false when no fragment is cached for the current page; the offset is cast to
        // int, so 12.9 becomes 12.
        PdfPageFragment fragment = fragments.get(currentPage);
        if (null == fragment) {
            return false;
        }
        return fragment.scrollTo((int)offset);
    }
}
