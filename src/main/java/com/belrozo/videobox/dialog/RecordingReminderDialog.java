/*
 * Builds a non-cancelable alert that asks the user to accept an ongoing recording or leave. The
 * title, message and leave-button strings switch from meeting to webinar wording when the
 * conference context reports a webinar. A non-empty recording-reminder customization from that
 * context replaces the title, and replaces the message with either its description or a link view.
 * Each button looks up the record manager when it is clicked and reports agreement or refusal;
 * leaving also exits the conference when the host is a ConfActivity.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.DisclaimerViewHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks the user whether to continue while the meeting is being recorded, or to leave.
 * Uses the customized reminder text from the conference context when one is set.
 */
public class RecordingReminderDialog extends ZMDialogFragment {

    public RecordingReminderDialog() {
        // Back presses and outside touches cannot close the dialog, so it is dismissed through one
        // of its two buttons.
        setCancelable(false);
    }

    @NonNull
    public static RecordingReminderDialog newInstance() {
        return new RecordingReminderDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Meeting strings are the defaults; a null conference context keeps them, and only a
        // webinar context swaps all three.
        int msgResId = R.string.zm_alert_remind_recording_content_meeting_68355;
        int titleResId = R.string.zm_alert_remind_recording_title_meeting_68355;
        int leaveButtonResId = R.string.zm_bo_btn_leave_meeting;
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null && context.isWebinar()) {
            msgResId = R.string.zm_alert_remind_recording_content_webinar_68355;
            titleResId = R.string.zm_alert_remind_recording_title_webinar_68355;
            leaveButtonResId = R.string.zm_bo_btn_leave_webinar_68355;
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                .setNegativeButton(leaveButtonResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The record manager is read at click time, not when the dialog is built;
                        // if it is null the refusal is not reported but leaving still proceeds.
                        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
                        if (recordMgr != null) {
                            recordMgr.disagreeContinueRecording();
                        }
                        // The refusal is reported before the leave call, and the leave happens
                        // only when the host activity is a ConfActivity.
                        if (activity instanceof ConfActivity) {
                            MeetingUtils.leaveConfWithReason((ConfActivity) activity);
                        }
                    }
                })
                .setPositiveButton(R.string.zm_btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
                        if (recordMgr != null) {
                            recordMgr.agreeContinueRecording();
                        }
                    }
                });
        // The customization is read only from a non-null context; a null context or an empty
        // customization falls back to the resource strings chosen above.
        CustomizeInfo customizeInfo = null;
        if (context != null) {
            customizeInfo = context.getRecordingReminderCustomizeInfo();
        }
        if (customizeInfo == null || customizeInfo.isEmpty()) {
            builder.setTitle(titleResId);
            builder.setMessage(msgResId);
        } else {
            builder.setTitle(customizeInfo.title);
            // Without a link URL the description is shown as plain text; with one, the
            // description, link text and URL go into a built link view instead.
            if (ZmStringUtils.isEmptyOrNull(customizeInfo.linkUrl)) {
                builder.setMessage(customizeInfo.description);
            } else {
                View view = buildCustomizeView(customizeInfo);
                // When no link view is built, the dialog shows the custom title with no message or
                // body.
                if (view != null) {
                    builder.setView(view);
                }
            }
        }
        ZMAlertDialog dlg = builder.create();
        return dlg;

    }

    /**
     * Returns false before the dialog is created and after it is gone, when getDialog() is null.
     */
    public final boolean isDialogShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Nullable
    private View buildCustomizeView(@NonNull CustomizeInfo customizeInfo) {
        // The host activity must be a ZMActivity, since the cast throws for any other type.
        return DisclaimerViewHelper.buildLinkView((ZMActivity) getActivity(),
                customizeInfo.getDescription(),
                customizeInfo.getLinkText(),
                customizeInfo.getLinkUrl());
    }
}
