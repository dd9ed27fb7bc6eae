package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

/**
 * The app's side of a move into or out of a breakout room: a "please wait" notice over the screen
 * in front while the meeting switches rooms, gone once it is done.
 */
public final class BOStatusChangeMgrOnPT {
    /**
     * The tag lets a start find a notice already showing, and lets the completion find the notice
     * to close.
     */
    private static final String TAG = "BOStatusChangeWaiting";
    @Nullable
    private static BOStatusChangeMgrOnPT instance;

    @NonNull
    public static synchronized BOStatusChangeMgrOnPT getInstance() {
        if (instance == null) {
            instance = new BOStatusChangeMgrOnPT();
        }
        return instance;
    }

    public void handleStatusChangeStart(boolean join, int joinReason, @Nullable String boMeetingName) {
        ZMActivity front = ZMActivity.getFrontActivity();
        // No notice is shown without an active screen in front, nor a second one over one already
        // showing.
        if (front == null || !front.isActive() || front.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        WaitingDialog.newInstance(join ? R.string.zm_msg_joining_bo : R.string.zm_msg_leaving_bo)
                .show(front.getSupportFragmentManager(), TAG);
    }

    public void handleStatusChangeComplete() {
        ZMActivity front = ZMActivity.getFrontActivity();
        // With no screen in front, a notice still showing is left open.
        if (front == null) {
            return;
        }
        Fragment waiting = front.getSupportFragmentManager().findFragmentByTag(TAG);
        // dismissAllowingStateLoss still closes it after the screen has saved its state, where
        // dismiss would throw.
        if (waiting instanceof DialogFragment) {
            ((DialogFragment) waiting).dismissAllowingStateLoss();
        }
    }
}
