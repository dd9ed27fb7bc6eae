package com.belrozo.videobox.fragment.meeting.qa;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.app.ZMDialogFragment;

/** The attendees' Q&A, opened from the meeting toolbar as a panel over the meeting. */
public class QAViewOnlyFragment extends ViewOnlyQAFragment {
    private static final String TAG = QAViewOnlyFragment.class.getName();

    /**
     * Uses its own tag, separate from the one QAPanelFragment uses.
     */
    public static void show(@Nullable FragmentActivity activity) {
        if (activity == null || !ZMDialogFragment.shouldShow(activity.getSupportFragmentManager(), TAG, null)) {
            return;
        }
        new QAViewOnlyFragment().show(activity.getSupportFragmentManager(), TAG);
    }
}
