package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Asks the host to confirm handing the host role to a participant, then hands it over (command 31). */
public final class ConfHostUtils {
    private ConfHostUtils() {
    }

    public static void show(@Nullable ZMActivity activity, long nodeId) {
        // nodeId is the participant who would become host; the confirm button reads OK and sends
        // command 31 for that node.
        UserCommandConfirmDialog.show(activity, nodeId, R.string.zm_alert_change_host_confirm_meetfix, R.string.zm_btn_ok, 31);
    }
}
