package com.belrozo.videobox.view.mm;

/** The Files page of the chat search: files sent in chats whose name contains the key. */
public class IMSearchFilesFragment extends SessionContentSearchFragment {
    /**
     * Points the shared search page at files rather than text messages.
     */
    @Override
    boolean searchesFiles() {
        return true;
    }
}
