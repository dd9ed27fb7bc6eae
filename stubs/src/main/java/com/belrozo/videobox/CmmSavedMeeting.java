// Stand-in for the native engine's record of a meeting this device has been in (the join
// history): its meeting number.
package com.belrozo.videobox;

import androidx.annotation.NonNull;

public class CmmSavedMeeting {
    @NonNull
    private final String confId;
    public CmmSavedMeeting(@NonNull String confId) {
        this.confId = confId;
    }

    /** The meeting number, as text. */
    @NonNull
    public String getmConfID() {
        return confId;
    }
}
