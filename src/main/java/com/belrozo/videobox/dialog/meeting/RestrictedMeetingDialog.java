/*
 * Tells the user that another meeting prevents this one and offers to end that meeting or give up.
 * The positive button reports leave reason "1" and ends the other meeting. The negative button and
 * any cancel report reason "20" and leave the current call. Each action is skipped when the
 * fragment has no activity.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class RestrictedMeetingDialog extends ZMDialogFragment {

    public static void showDialog(FragmentManager fragmentManager) {
        Bundle args = new Bundle();

        RestrictedMeetingDialog dialog = new RestrictedMeetingDialog();
        dialog.setArguments(args);

        dialog.show(fragmentManager, RestrictedMeetingDialog.class.getName());

    }

    public RestrictedMeetingDialog() {
        setCancelable(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_alert_meeting_alert)
                .setMessage(R.string.zm_msg_conffail_single_meeting_restricted_confirm)
                .setPositiveButton(R.string.zm_btn_end_other_meeting, (dialog, which) -> {
                    ConfActivity activity = (ConfActivity)getActivity();
                    if (activity != null) {
                        // The activity only gates this branch; endOtherMeeting is called without
                        // it.
                        ConfMgr.getInstance().notifyConfLeaveReason("1", true);
                        MeetingUtils.endOtherMeeting();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, (dialog, which) -> {
                    ConfActivity activity = (ConfActivity)getActivity();
                    if (activity != null) {
                        ConfMgr.getInstance().notifyConfLeaveReason("20", true);
                        MeetingUtils.leaveCall(activity);
                    }
                })
                .create();
    }


    /**
     * Back and outside touches follow the same path as the negative button, so cancelling always
     * leaves the call when an activity is present.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        ConfActivity activity = (ConfActivity)getActivity();
        if (activity != null) {
            ConfMgr.getInstance().notifyConfLeaveReason("20", true);
            MeetingUtils.leaveCall(activity);
        }
    }
}
