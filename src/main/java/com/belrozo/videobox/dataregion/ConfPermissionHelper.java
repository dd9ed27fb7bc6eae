package com.belrozo.videobox.dataregion;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * What the user may do when leaving: whether a host must first hand the meeting to someone, who
 * may take it, and the leave and end actions themselves.
 */
public final class ConfPermissionHelper {

    private ConfPermissionHelper() {
    }

    /** The user is the meeting's host. */
    public static boolean hasHostPrivilege() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null && myself.isHost();
    }

    /** Someone else present who can be made host: not in the waiting room, not phone-only or view-only. */
    public static boolean isValidHostCandidate(@NonNull CmmUser user) {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        // The comparison uses node ids, and the local user is never a candidate. If the local user
        // is unknown, only the remaining checks apply.
        if (myself != null && myself.getNodeId() == user.getNodeId()) {
            return false;
        }
        // inSilentMode is the waiting room, per the comment above.
        return !user.inSilentMode() && !user.isPureCallInUser() && !user.isH323User() && !user.isViewOnlyUser();
    }

    /** A host who leaves (without ending) a meeting with someone to take over picks a new host first. */
    public static boolean needAssignHost(@Nullable LeaveBtnAction action) {
        // Ending the meeting or going back from a breakout room never needs a new host; null
        // counts as neither.
        if (action != LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN && action != LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN
                && action != LeaveBtnAction.BO_LEAVE_MEETING_BTN) {
            return false;
        }
        if (!hasHostPrivilege()) {
            return false;
        }
        CmmUserList users = ConfMgr.getInstance().getUserList();
        if (users == null) {
            return false;
        }
        // If another host or co-host is present, the meeting keeps one, so no pick is needed.
        for (int i = 0; i < users.getUserCount(); i++) {
            CmmUser user = users.getUserAt(i);
            if (user != null && (user.isHost() || user.isCoHost()) && !isMyself(user)) {
                return false;
            }
        }
        // This is a separate pass because the first loop must see the whole list before a
        // candidate can decide the answer. A co-host late in the list still means false.
        for (int i = 0; i < users.getUserCount(); i++) {
            CmmUser user = users.getUserAt(i);
            if (user != null && isValidHostCandidate(user)) {
                return true;
            }
        }
        // A host alone, or with only phone-only, view-only or waiting users, leaves without
        // picking.
        return false;
    }

    /** An invitation can be answered from the meeting (through its leave panel) while it is joined. */
    public static boolean canAcceptInMeeting() {
        // Both must hold: connected, and the local user already known.
        return ConfMgr.getInstance().isConfConnected() && ConfMgr.getInstance().getMyself() != null;
    }

    public static void leaveMeeting(@NonNull ZMActivity activity) {
        // Any other activity is ignored without notice.
        if (activity instanceof ConfActivity) {
            MeetingUtils.leaveWithStatus((ConfActivity) activity);
        }
    }

    /** Leaves the meeting; the phone call the user joined with goes on without it. */
    public static void leaveMeetingWithCall(@NonNull ZMActivity activity) {
        leaveMeeting(activity);
    }

    public static void endMeeting(@NonNull ZMActivity activity) {
        if (activity instanceof ConfActivity) {
            MeetingUtils.endCall((ConfActivity) activity);
        }
    }

    /** Asks before closing every breakout room (conference command 136 closes them). */
    public static void showEndAllBODialog(@Nullable FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Cancel does nothing; the command is sent only from the positive button.
        new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_bo_btn_end_all_bo)
                .setMessage(R.string.zm_bo_msg_end_all_bo)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_bo_btn_end_all_bo, (dialog, which) -> ConfMgr.getInstance().handleConfCmd(136))
                .create().show();
    }

    private static boolean isMyself(@NonNull CmmUser user) {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        return myself != null && myself.getNodeId() == user.getNodeId();
    }
}
