/*
 * Starts removing a participant: a webinar view-only attendee goes to ExpelAttendeeDialog, and
 * everyone else goes to UserCommandConfirmDialog with the remove confirmation text and button.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.dialog.ExpelAttendeeDialog;
import com.belrozo.videobox.util.AttendeeUtil;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Asks the host to confirm removing a participant, then removes them (command 30); a webinar
 * attendee is removed by their chat address (ExpelAttendeeDialog).
 */
public final class ExpelDialogUtils {
    private ExpelDialogUtils() {
    }

    public static void show(@Nullable ZMActivity activity, long nodeId) {
        CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
        ZoomQABuddy attendee = AttendeeUtil.getQABuddyByNodeId(nodeId);
        // The attendee path needs all four: an activity, a meeting user for the node, that user
        // being view-only, and a Q&A buddy for the same node; if any is missing, a null activity
        // included, the call falls through to the confirm dialog.
        if (activity != null && user != null && user.isViewOnlyUser() && attendee != null) {
            ExpelAttendeeDialog.show(activity, new ConfChatAttendeeItem(attendee));
            return;
        }
        UserCommandConfirmDialog.show(activity, nodeId, R.string.zm_alert_expel_user_confirm_meetfix, R.string.zm_btn_remove, 30);
    }
}
