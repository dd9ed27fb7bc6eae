package com.belrozo.videobox.fragment.meeting.qa;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.app.ZMDialogFragment;

/** The host's and panelists' Q&A, opened from the meeting toolbar as a panel over the meeting. */
public class QAPanelFragment extends QAFragment {
    private static final String TAG = QAPanelFragment.class.getName();

    /**
     * Does nothing without an activity or when shouldShow declines. The class name serves as the
     * fragment tag.
     */
    public static void show(@Nullable FragmentActivity activity) {
        if (activity == null || !ZMDialogFragment.shouldShow(activity.getSupportFragmentManager(), TAG, null)) {
            return;
        }
        new QAPanelFragment().show(activity.getSupportFragmentManager(), TAG);
    }
}
