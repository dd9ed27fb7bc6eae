// Stand-in for the native chat engine's local search: contacts and channels of the signed-in
// user matching a keyword; the answer comes through IMCallbackUI.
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
}
