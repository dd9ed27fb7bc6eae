package com.belrozo.videobox.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.pdf.PdfPageCallback;
import com.belrozo.videobox.pdf.PdfStatePagerAdapter;

/**
 * Shares a PDF file, one page at a time in a pager (swipe for the next). The context must be a
 * FragmentActivity: the pages are fragments.
 */
public class SharePDFView extends ShareBaseView
        implements PdfPageCallback, PdfStatePagerAdapter.PdfPageListener {
    @NonNull
    private final ViewPager pager;
    @Nullable
    private PdfStatePagerAdapter adapter;

    /**
     * The pager is made here and kept for the view's life; openPdf only swaps its adapter.
     */
    public SharePDFView(@NonNull Context context) {
        super(context);
        pager = new ViewPager(context);
        // The pages are fragments, which a fragment manager places into their container by view
        // id, so the pager needs an id that is unique in the window.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param file the PDF file's path
     * @param url  where the file came from; a file: address stands for the file when no path is
     *             given
     * @return false when the file cannot be opened as a PDF
     */
    public boolean openPdf(@Nullable String file, @Nullable String url) {
        Context context = getContext();
        // The pages are fragments and need a FragmentActivity's fragment manager, so any other
        // context makes every open fail.
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        String path = file;
        // A given file path always wins. The url is used only when the path is empty and the url
        // has the file scheme; any other scheme ends in false below.
        if (TextUtils.isEmpty(path) && url != null) {
            Uri uri = Uri.parse(url);
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            }
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The old document is let go before the new one is tried, so a failed open leaves the view
        // showing nothing.
        release();
        PdfStatePagerAdapter pdfAdapter =
                new PdfStatePagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        // A document with no pages counts as a failure, and the new adapter is released so it is
        // not left open.
        if (!pdfAdapter.open(path, null, this, this) || pdfAdapter.getCount() <= 0) {
            pdfAdapter.release();
            return false;
        }
        // The adapter is kept only after a successful open, so release() never sees a half-opened
        // one.
        adapter = pdfAdapter;
        pager.setAdapter(pdfAdapter);
        return true;
    }

    /** The page shown changed: layout runs again, which makes the share view send a new snapshot. */
    @Override
    public void onPageUpdated(int pageIndex) {
        requestLayout();
    }

    @Override
    public void onPageLoaded(int pageIndex) {
        requestLayout();
    }

    /**
     * No layout pass here, so the share keeps sending the last snapshot.
     */
    @Override
    public void onPageFailed(int pageIndex) {
    }

    private void release() {
        if (adapter != null) {
            // Detached from the pager first, so the pager stops asking the released adapter for
            // pages.
            pager.setAdapter(null);
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void stop() {
        release();
    }
}
