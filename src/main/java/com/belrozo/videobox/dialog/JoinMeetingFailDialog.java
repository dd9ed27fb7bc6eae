/*
 * Shows the join-failure message as a dialog and, once it closes, closes the screen behind it.
 * show packs the leave code, value and description into the fragment arguments. onCreateDialog
 * reads them back and builds the message, so nothing depends on fields that a recreated fragment
 * would lose. onDismiss then finishes the hosting activity, which is why this dialog should only
 * be shown over a screen that is meant to close after a failed join.
 */
package com.belrozo.videobox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Why a meeting could not be joined, by leave code (5 no such meeting, 1 wrong passcode, 12 locked,
 * 8 ended, else a general failure), or the description the meeting gave. Closing it closes its
 * host screen.
 */
public class JoinMeetingFailDialog extends ZMDialogFragment {
    private static final String ARG_ERROR_CODE = "errorCode";
    private static final String ARG_VALUE = "value";
    private static final String ARG_ERROR_DESC = "errorDesc";

    public static void show(@NonNull FragmentManager fm, @NonNull String tag, int errorCode, @Nullable String value,
            @Nullable String errorDesc) {
        // When shouldShow turns this tag down, the method returns before any dialog or arguments
        // are built.
        if (!shouldShow(fm, tag, null)) {
            return;
        }
        JoinMeetingFailDialog dialog = new JoinMeetingFailDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ERROR_CODE, errorCode);
        args.putString(ARG_VALUE, value);
        args.putString(ARG_ERROR_DESC, errorDesc);
        // Arguments are kept in a Bundle because the framework restores them when it recreates the
        // fragment, so onCreateDialog can still read them.
        dialog.setArguments(args);
        dialog.show(fm, tag);
    }

    /** The message for a leave code. */
    public static int getMessageForCode(int errorCode) {
        // Example: code 12 gives the locked message, while an unlisted code such as 3 falls
        // through to the general failure text.
        switch (errorCode) {
            case 5:
                return R.string.zm_msg_conffail_meeting_not_exist;
            case 1:
                return R.string.zm_msg_conffail_wrong_passcode;
            case 12:
                return R.string.zm_msg_conffail_meeting_locked;
            case 8:
                return R.string.zm_msg_conffail_meeting_ended;
            default:
                return R.string.zm_msg_conffail_general;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String desc = args.getString(ARG_ERROR_DESC);
        // A non-empty description always wins over the code. The code is looked up only when the
        // description is null or empty; for example, with desc "" and code 8 the ended-meeting
        // text is shown.
        String message = ZmStringUtils.isEmptyOrNull(desc) ? getString(getMessageForCode(args.getInt(ARG_ERROR_CODE)))
                : desc;
        // The OK button has no listener, so it only closes the dialog, and that close reaches
        // onDismiss below.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_join_failed)
                .setMessage(message)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment's own dismissal handling completes before the activity
        // is finished.
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached. The isFinishing check keeps finish
        // from being called again on an activity that is already ending.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
