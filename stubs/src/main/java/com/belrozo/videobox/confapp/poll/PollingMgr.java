// Stand-in for the native meeting engine's Java face: PollingMgr, the meeting's polls. The
// stand-in server holds no polls, so every lookup finds none.
package com.belrozo.videobox.confapp.poll;

import androidx.annotation.Nullable;

import com.belrozo.videobox.poll.PollingDoc;

import java.util.HashMap;
import java.util.Map;

public class PollingMgr {
    private final Map<String, PollingDoc> mDocs = new HashMap<>();

    @Nullable
    public PollingDoc getPollingDocById(String pollingId) {
        return pollingId == null ? null : mDocs.get(pollingId);
    }
}
