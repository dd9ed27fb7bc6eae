/*
 * Starts a meeting, given by number or id, and asks first to leave an active call if one is
 * running. show() requires a personal meeting number and routes through StartMeetingConfirmDialog.
 * It then either shows this dialog (when a call is active) or posts a StartMeetingTask right away.
 * The Yes button force-leaves the call and posts the task after 100 ms, and the task keeps
 * retrying until no call is active. The meeting number and id travel in the fragment arguments, so
 * they survive recreation.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrozo.videobox.dialog.StartMeetingConfirmDialog;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class StartMeetingDialog extends ZMDialogFragment {

    /**
     * Argument keys, filled only through newInstance.
     */
    private static final String ARG_MEETING_NUMBER = "meetingNumber";
    private static final String ARG_MEETING_ID = "meetingId";

    @NonNull
    public static StartMeetingDialog newInstance(long meetingNumber, String meetingId) {
        StartMeetingDialog fragment = new StartMeetingDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_MEETING_NUMBER, meetingNumber);
        bundle.putString(ARG_MEETING_ID, meetingId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * New Meeting from the home toolbar: the user's personal meeting. During a phone call the user
     * is asked first whether to go on (the call is then held); with a meeting going on, whether to
     * leave it; otherwise it starts now.
     */
    public static void show(@NonNull final ZMActivity activity) {
        final PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        // Without a profile or a personal meeting number there is nothing to start, so nothing is
        // shown.
        if (profile == null || profile.getPMI() == 0) {
            return;
        }
        StartMeetingConfirmDialog.showForCallState(activity, new StartMeetingConfirmDialog.SimpleButtonClickListener() {
            @Override
            public void onConfirm() {
                if (PTApp.getInstance().hasActiveCall()) {
                    // With a call still active, the user is first asked through this dialog
                    // whether to leave it.
                    newInstance(profile.getPMI(), "").show(activity.getSupportFragmentManager(), StartMeetingDialog.class.getName());
                } else {
                    // With no active call, the task is posted directly, without a dialog reference
                    // and with an empty meeting id.
                    activity.getWindow().getDecorView().post(new StartMeetingTask(null, activity, profile.getPMI(), ""));
                }
            }
        });
    }

    public StartMeetingDialog() {
        // Cancelable, so back closes the dialog with no action, just like No.
        setCancelable(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_alert_switch_start_meeting)
                .setCancelable(true)
                .setNegativeButton(R.string.zm_btn_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                .setPositiveButton(R.string.zm_btn_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                leaveCallAndStartMeeting();
                            }
                        })
                .create();
    }

    /**
     * Needs a nonzero number or a non-empty id. If both are missing, the method stops before the
     * call is left. Otherwise it leaves the call synchronously, lets PTApp process idle messages,
     * and posts the task after 100 ms. The task re-polls every 100 ms while a call is still
     * reported.
     */
    private void leaveCallAndStartMeeting() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        long meetingNumber = arguments.getLong(ARG_MEETING_NUMBER, 0);
        String meetingId = arguments.getString(ARG_MEETING_ID);
        if (meetingNumber == 0 && ZmStringUtils.isEmptyOrNull(meetingId)) {
            return;
        }
        PTApp.getInstance().forceSyncLeaveCurrentCall();
        PTApp.getInstance().dispatchIdleMessage();
        // If the fragment has been detached by now, the call is already left but no meeting is
        // started.
        ZMActivity zmActivity = (ZMActivity) getActivity();
        if (zmActivity == null) {
            return;
        }
        StartMeetingTask startMeetingTask =
                new StartMeetingTask(this, zmActivity, meetingNumber, meetingId);
        zmActivity.getWindow().getDecorView().postDelayed(startMeetingTask, 100);
    }
}
