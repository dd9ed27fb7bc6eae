package com.belrozo.videobox.view.mm;

/** The Messages page of the chat search: text messages containing the key. */
public class IMSearchMessagesFragment extends SessionContentSearchFragment {
    /**
     * Keeps the shared search page on text messages rather than files.
     */
    @Override
    boolean searchesFiles() {
        return false;
    }
}
