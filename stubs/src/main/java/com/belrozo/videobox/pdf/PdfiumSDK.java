// Stand-in for the PDF rendering library (pdfium) binding: PdfiumSDK, the library's start and end.
// PdfDocument reads the files; this keeps whether the library is started, which documents need.
package com.belrozo.videobox.pdf;

public final class PdfiumSDK {
    private static boolean sInitialized;

    private PdfiumSDK() {
    }

    /** flags: library options (0: defaults). */
    public static synchronized void initLibrary(int flags) {
        // Only sets a flag here and ignores flags; pdfium sets up its engine.
        sInitialized = true;
    }

    public static synchronized void destroyLibrary() {
        sInitialized = false;
    }

    static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
