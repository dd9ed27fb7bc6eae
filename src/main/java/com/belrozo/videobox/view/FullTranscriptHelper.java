/*
 * Opens a dialog on the given activity that says whether live transcription is on, as read from
 * the meeting status; a null activity shows nothing.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** Shows the meeting's live transcript over the meeting screen. */
public final class FullTranscriptHelper {
    /**
     * Private constructor: only the static show is used.
     */
    private FullTranscriptHelper() {
    }

    public static void show(@Nullable ZMActivity activity) {
        if (activity == null) {
            return;
        }
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        // A missing status counts as off; any nonzero transcription status counts as on.
        boolean on = status != null && status.getLiveTranscriptionStatus() != 0;
        new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_btn_view_full_transcript)
                .setMessage(on ? R.string.zm_msg_live_transcript_on : R.string.zm_msg_live_transcript_off)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
