package com.belrozo.videobox.fragment;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.belrozo.videobox.InMeetingSettingsActivity;

import us.zoom.androidlib.app.ZMActivity;

/** Opens the meeting's settings, where the host decides what participants may do. */
public final class RaiseHandSettingsUtils {

    private RaiseHandSettingsUtils() {
    }

    /**
     * A null activity makes this a no-op. Otherwise the settings screen is started on top of the
     * caller.
     */
    public static void show(@Nullable ZMActivity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, InMeetingSettingsActivity.class));
    }
}
