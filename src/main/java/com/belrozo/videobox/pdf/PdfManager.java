/*
 * Keeps one shared registry of open PdfDocument objects keyed by file path, and ties the Pdfium
 * native library's lifetime to that registry. The library is started lazily just before a document
 * is created. It is destroyed whenever a close leaves the registry empty, so the next
 * createDocument starts it again. openDocument returns the registered document for a path when
 * there is one, and otherwise creates and registers a new one.
 */
package com.belrozo.videobox.pdf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class PdfManager {

    private static final String TAG = "PDFManager";

    @Nullable
    private static PdfManager instance = null;

    /**
     * Makes initSdk and destroySdk act only on a state change, so repeated calls neither start nor
     * destroy the library twice.
     */
    private boolean sdkInitialized = false;

    /**
     * Removals go by value through values().remove, which drops the first entry that maps to the
     * given document.
     */
    @NonNull
    private ConcurrentHashMap<String, PdfDocument> documents = new ConcurrentHashMap<>();

    @NonNull
    public synchronized static PdfManager getInstance() {
        if (null == instance) {
            instance = new PdfManager();
        }
        return instance;
    }

    public PdfManager() {

    }

    private void initSdk() {
        if (!sdkInitialized) {
            PdfiumSDK.initLibrary(0);
            sdkInitialized = true;
        }
    }

    private void destroySdk() {
        if (sdkInitialized) {
            PdfiumSDK.destroyLibrary();
            sdkInitialized = false;
        }
    }

    @Nullable
    public PdfDocument openDocument(@NonNull String filePath, String password) {
        // A null or empty path makes findDocument return null, so control falls through to
        // createDocument.
        PdfDocument doc = findDocument(filePath);
        if (null != doc) {
            return doc;
        }
        return createDocument(filePath, password);
    }

    @NonNull
    public PdfDocument createDocument(@NonNull String filePath, String password) {
        // The native library must be running before a PdfDocument is constructed.
        initSdk();
        PdfDocument doc = new PdfDocument(filePath, password);
        documents.put(filePath, doc);
        return doc;
    }

    @Nullable
    private PdfDocument findDocument(@Nullable String filePath) {
        if (null == filePath || 0 >= filePath.length()) {
            return null;
        }
        if (documents.containsKey(filePath)) {
            return documents.get(filePath);
        }
        return null;
    }

    private void closeDocumentById(String filePath) {
        PdfDocument doc = findDocument(filePath);
        if (null != doc) {
            doc.close();
        }
        if (null != doc && documents.containsValue(doc)) {
            documents.values().remove(doc);
        }
        // Destroying the library only once the last document is removed keeps it alive for any
        // document still registered.
        if (documents.isEmpty()) {
            destroySdk();
        }
    }

    public void closeDocument(@Nullable PdfDocument doc) {
        if (null == doc) {
            return;
        }
        doc.close();
        if (documents.containsValue(doc)) {
            documents.values().remove(doc);
        }
        if (documents.isEmpty()) {
            destroySdk();
        }
    }

    /**
     * Closes every registered document, then clears the map and destroys the library regardless of
     * how many documents there were.
     */
    private void closeAll() {
        Iterator<PdfDocument> iterator = documents.values().iterator();
        while (iterator.hasNext()) {
            PdfDocument doc = iterator.next();
            doc.close();
        }
        documents.clear();
        destroySdk();
    }

}
