/*
 * Shows an alert telling the user that the current meeting or webinar requires registration before
 * they can stay in it. The webinar flag from the conference context only chooses the title text.
 * Every exit (Register, Cancel or back) leaves the call through MeetingUtils.leaveCall. Register
 * also opens the webinar registration URL from the conference's meeting item, when that URL is
 * set.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class MeetingRegisterDialog extends ZMDialogFragment {
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A missing conference context counts as not a webinar, so the meeting wording is used.
        boolean isWebinar = confContext != null && confContext.isWebinar();
        int msgRes = isWebinar ? R.string.zm_msg_webinar_need_register
                : R.string.zm_msg_meeting_need_register;
        Dialog dialog = new ZMAlertDialog.Builder(getActivity())
                .setTitle(msgRes)
                .setPositiveButton(R.string.zm_btn_register,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openRegistrationPage();
                            }
                        })
                .setNegativeButton(R.string.zm_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeetingUtils.leaveCall((ConfActivity) getActivity());
                            }
                        })
                .create();
        // Outside taps are ignored, so the user has to choose a button or press back. Back goes
        // through onCancel, which also leaves the call.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismissing with back has the same result as the Cancel button: the call is left.
        MeetingUtils.leaveCall((ConfActivity) getActivity());
    }

    /**
     * The call is left first, and only then are the activity, conference context and meeting item
     * checked in turn. If any of them is null, the method stops quietly with the call already
     * left. The URL opens in the browser only when it is non-empty.
     */
    private void openRegistrationPage() {
        MeetingUtils.leaveCall((ConfActivity) getActivity());
        // This cast requires the hosting activity to be a ConfActivityNormal.
        ConfActivityNormal activity = (ConfActivityNormal) getActivity();
        if (activity == null) {
            return;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return;
        }
        String registrationURL = meetingItem.getWebinarRegUrl();
        if (!ZmStringUtils.isEmptyOrNull(registrationURL)) {
            ZmUIUtils.openURL(activity, registrationURL);
        }
    }
}
