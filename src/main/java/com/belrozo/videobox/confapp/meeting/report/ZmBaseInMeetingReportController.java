package com.belrozo.videobox.confapp.meeting.report;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * One step of the in-meeting report flow. The screen showing the step lends it its context while
 * it is shown, so the next step can be opened from there.
 */
public abstract class ZmBaseInMeetingReportController {

    /**
     * Whatever context is set stays referenced until setContext replaces it, null included.
     */
    @Nullable
    private Context mContext;

    /** The step is finished; the report manager moves on. */
    public abstract void done();

    /** Forgets what was chosen in this step. */
    public abstract void cleanUp();

    public void setContext(@Nullable Context context) {
        mContext = context;
    }

    @Nullable
    public Context getContext() {
        return mContext;
    }
}
