package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Asks the host to confirm removing a participant, then removes them (command 30). */
public final class ExpelDialogUtils {
    private ExpelDialogUtils() {
    }

    public static void show(@Nullable ZMActivity activity, long nodeId) {
        UserCommandConfirmDialog.show(activity, nodeId, R.string.zm_alert_expel_user_confirm_meetfix, R.string.zm_btn_remove, 30);
    }
}
