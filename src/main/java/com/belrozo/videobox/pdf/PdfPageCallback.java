package com.belrozo.videobox.pdf;

/** Told by the page shown when what it shows changes (drawn, scrolled). */
public interface PdfPageCallback {
    /**
     * pageIndex is the page number the fragment was created with.
     */
    void onPageUpdated(int pageIndex);
}
