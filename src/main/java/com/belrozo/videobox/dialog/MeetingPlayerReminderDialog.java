/*
 * Shows a cancelable reminder about the meeting player, with wording that depends on whether the
 * viewer is the original host. newInstance stores that flag in the fragment arguments, and
 * onCreateDialog reads it back to pick the title and message. Because the flag lives in the
 * arguments, it survives the framework recreating the fragment through the no-argument
 * constructor.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class MeetingPlayerReminderDialog extends ZMDialogFragment {
    /**
     * Bundle key that newInstance writes and onCreateDialog reads; the two must use the same key.
     */
    private static final String ARG_IS_ORIGINAL_HOST = "isOriginalHost";

    @NonNull
    public static MeetingPlayerReminderDialog newInstance(boolean isOriginalHost) {
        MeetingPlayerReminderDialog fragment = new MeetingPlayerReminderDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_ORIGINAL_HOST, isOriginalHost);
        // The flag is kept in the arguments rather than in a field, since the framework restores
        // arguments when it recreates a fragment but does not restore fields.
        fragment.setArguments(bundle);
        return fragment;
    }

    public MeetingPlayerReminderDialog() {
        this.setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, for example when the fragment is built directly with the constructor,
        // the attendee wording is used.
        boolean isOriginalHost = false;
        Bundle args = this.getArguments();
        if (args != null) {
            isOriginalHost = args.getBoolean(ARG_IS_ORIGINAL_HOST);
        }

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this.getActivity())
                .setCancelable(true);

        // Both branches build the same kind of dialog with an OK button; they differ only in the
        // title and message strings.
        if (isOriginalHost) {
            builder.setTitle(R.string.zm_msg_meeting_player_reminder_for_host_title)
                    .setMessage(R.string.zm_msg_meeting_player_reminder_for_host)
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            builder.setTitle(R.string.zm_msg_meeting_player_reminder_for_attendee_title)
                    .setMessage(R.string.zm_msg_meeting_player_reminder_for_attendee)
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        return builder.create();
    }

}
