package com.belrozo.videobox.confapp.meeting.confhelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.bo.BOController;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.dataregion.ConfPermissionHelper;
import com.belrozo.videobox.dialog.BOStartRequestDialog;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.androidlib.util.ZMLog;

/**
 * The meeting screen's breakout-room part: the host's invitation to a room (join now or later)
 * and the breakout leave menu's choices.
 */
public class BOComponent {
    private static final String TAG = "BOComponent";

    @NonNull
    private final ConfActivity activity;
    @Nullable
    private String pendingBOId;
    private boolean requestPending;

    /** The host's invitation to a room: join now or later. */
    private final BOController.SimpleBOUIListener boListener = new BOController.SimpleBOUIListener() {
        @Override
        public void onHasAttendeeRightsNotification(long handle) {
            BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
            // With no breakout manager, or when the screen is not active, the invitation is
            // dropped rather than queued.
            if (boMgr != null && activity.isActive()) {
                BOStartRequestDialog.showDialog(activity.getSupportFragmentManager(), boMgr.getBOIdByHandle(handle));
            }
        }
    };

    public BOComponent(@NonNull ConfActivity activity) {
        this.activity = activity;
        // The controller from getInstance keeps this listener, and through it this activity, until
        // onActivityDestroy removes it. Every constructed component therefore needs that call.
        BOController.getInstance().addListener(boListener);
    }

    /** The meeting screen goes: no more invitations to it. */
    public void onActivityDestroy() {
        BOController.getInstance().removeListener(boListener);
    }

    /** "Later": the invitation stays, to be answered from the More menu. */
    public void pendingBOStartRequest() {
        requestPending = true;
    }

    public boolean isBOStartRequestPending() {
        return requestPending;
    }

    public void joinBO(@Nullable String boId) {
        // Answering clears the "later" state, so the More menu stops offering the invitation. A
        // null id is passed on unchanged, and getJoinedBOId returns it afterwards.
        requestPending = false;
        pendingBOId = boId;
        ZMLog.i(TAG, "join breakout room %s", boId);
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        if (boMgr != null) {
            boMgr.joinBO(boId);
        }
    }

    @Nullable
    public String getJoinedBOId() {
        return pendingBOId;
    }

    /** The breakout leave menu: back to the main session, leave the meeting, or end it. */
    public void selectBOLeaveType(@Nullable LeaveBtnAction action) {
        // Any other action, null included, does nothing.
        if (action == LeaveBtnAction.BO_LEAVE_BO_BTN) {
            MeetingUtils.leaveBOMeeting(activity);
        } else if (action == LeaveBtnAction.BO_LEAVE_MEETING_BTN) {
            ConfPermissionHelper.leaveMeeting(activity);
        } else if (action == LeaveBtnAction.BO_END_MEETING_BTN) {
            ConfPermissionHelper.endMeeting(activity);
        }
    }
}
