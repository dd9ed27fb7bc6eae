/*
 * Shows one page of a PDF as a fragment. The page is drawn in a bitmap as wide as its ScrollView,
 * with the height taken from the page's aspect ratio. A static map, created by prepare and emptied
 * by cleanup, keeps the drawn bitmaps by path and page number so a recreated fragment reuses them.
 * The fragment reports to a PdfPageCallback when it is drawn, when it scrolls, and when it is
 * activated, but only while a callback is set and the page has been drawn.
 */
package com.belrozo.videobox.pdf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * One page of a PDF, drawn as wide as the pager and scrolled down its length. Drawn pages are kept
 * (between prepare and cleanup) so a page the pager dropped and made again is not drawn twice.
 */
public class PdfPageFragment extends Fragment {
    private static final String ARG_PATH = "pdf_path";
    private static final String ARG_PASSWORD = "pdf_password";
    private static final String ARG_PAGE = "pdf_page";

    /** Drawn pages by path and page number. */
    @Nullable
    private static Map<String, Bitmap> sPages;

    @Nullable
    private ScrollView scrollView;
    @Nullable
    private ImageView imageView;
    @Nullable
    private PdfPageCallback callback;
    /**
     * True only while the current view shows a bitmap; notifyUpdated checks it so the callback
     * never hears about a blank page.
     */
    private boolean rendered;

    @NonNull
    public static PdfPageFragment newInstance(String path, String password, int page) {
        PdfPageFragment fragment = new PdfPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_PASSWORD, password);
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    /** A document is about to be shown: start keeping drawn pages. */
    public static synchronized void prepare() {
        if (sPages == null) {
            sPages = new HashMap<>();
        }
    }

    /** The document is closed: let go of the drawn pages. */
    public static synchronized void cleanup() {
        // Every kept bitmap is recycled, and findDrawn's isRecycled check keeps any of them from
        // being reused.
        if (sPages != null) {
            for (Bitmap bitmap : sPages.values()) {
                bitmap.recycle();
            }
            sPages = null;
        }
    }

    private int getPage() {
        Bundle args = getArguments();
        // Missing arguments fall back to page 0.
        return args == null ? 0 : args.getInt(ARG_PAGE);
    }

    @NonNull
    private String getKey() {
        Bundle args = getArguments();
        // The key joins the path and page number with "#", for example "/data/doc.pdf#3", so equal
        // pages of different files never collide.
        return (args == null ? "" : args.getString(ARG_PATH, "")) + "#" + getPage();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        scrollView = new ScrollView(inflater.getContext());
        imageView = new ImageView(inflater.getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        scrollView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every scroll is reported, so the callback can follow the visible part of the page.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                notifyUpdated();
            }
        });
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers drawing until after layout, when the ScrollView usually has a real width
        // to draw at.
        view.post(new Runnable() {
            @Override
            public void run() {
                showPage();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing rendered makes a recreated view look up or draw its bitmap again before
        // anything is reported.
        super.onDestroyView();
        scrollView = null;
        imageView = null;
        rendered = false;
    }

    private void showPage() {
        if (imageView == null || scrollView == null) {
            return;
        }
        Bitmap bitmap = findDrawn();
        if (bitmap == null) {
            // Falls back to the display width if the view was not yet measured.
            int width = scrollView.getWidth() > 0 ? scrollView.getWidth() : ZmUIUtils.getDisplayWidth(requireContext());
            bitmap = draw(width);
        }
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        rendered = true;
        notifyUpdated();
    }

    @Nullable
    private Bitmap findDrawn() {
        // Same lock as the static synchronized prepare and cleanup, so the map cannot be swapped
        // or emptied during the lookup.
        synchronized (PdfPageFragment.class) {
            Bitmap bitmap = sPages == null ? null : sPages.get(getKey());
            // A recycled bitmap counts as absent, so the page is drawn again.
            return bitmap == null || bitmap.isRecycled() ? null : bitmap;
        }
    }

    @Nullable
    private Bitmap draw(int width) {
        Bundle args = getArguments();
        if (args == null || width <= 0) {
            return null;
        }
        String path = args.getString(ARG_PATH);
        if (path == null) {
            return null;
        }
        PdfDocument document = PdfManager.getInstance().openDocument(path, args.getString(ARG_PASSWORD));
        if (document == null) {
            return null;
        }
        try {
            document.open();
        } catch (IOException e) {
            // A document that fails to open gives no bitmap, and showPage then leaves the page
            // empty.
            return null;
        }
        int page = getPage();
        int[] size = document.getPageSize(page);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        // The height follows the page's aspect ratio, worked in long so width times height cannot
        // overflow. For example, width 1080 and a 612 by 792 page give 1080*792/612 = 1397.
        int height = Math.max(1, (int) ((long) width * size[1] / size[0]));
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        // A zero handle or a failed render frees the new bitmap at once, so it is neither shown
        // nor kept.
        long handle = document.createPage(page, width, height);
        if (handle == 0 || !document.renderPage(handle, bitmap)) {
            bitmap.recycle();
            return null;
        }
        synchronized (PdfPageFragment.class) {
            // The bitmap is kept only between prepare and cleanup; otherwise it is used once and
            // not kept.
            if (sPages != null) {
                sPages.put(getKey(), bitmap);
            }
        }
        return bitmap;
    }

    /** This is the page shown now: tell the callback what it shows. */
    public void activate(@Nullable PdfPageCallback callback) {
        // Notifies at once, but only if the page was already drawn; otherwise the first report
        // comes from showPage.
        this.callback = callback;
        notifyUpdated();
    }

    public void deactivate() {
        callback = null;
    }

    /** Scrolls the page to offset pixels from its top; false while the page has no view. */
    public boolean scrollTo(int offset) {
        if (scrollView == null) {
            return false;
        }
        // Negative offsets are clamped to 0, and ScrollView itself keeps the position within its
        // content.
        scrollView.scrollTo(0, Math.max(0, offset));
        return true;
    }

    private void notifyUpdated() {
        if (callback != null && rendered) {
            callback.onPageUpdated(getPage());
        }
    }
}
