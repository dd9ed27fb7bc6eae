// Stand-in for the native chat engine's search: contacts and channels of the signed-in user
// matching a keyword (local), messages and files (on the server); answers come through IMCallbackUI.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;

public class SearchMgr {

    /** Returns the request id, or null without a messenger or filter. */
    @Nullable
    public String localSearchContact(@Nullable IMProtos.LocalSearchContactFilter filter) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null || filter == null) {
            return null;
        }
        return messenger.localSearch(filter);
    }

    /** Asks the server for messages (files: file messages by name) of one session or all; null without a messenger. */
    @Nullable
    public String searchMessage(@Nullable String key, @Nullable String sessionId, boolean files) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger == null || key == null ? null : messenger.searchMessages(key, sessionId, files);
    }
}
