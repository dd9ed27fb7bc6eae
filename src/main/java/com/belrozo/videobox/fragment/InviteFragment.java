package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** The answers to inviting someone into the meeting under way. */
public class InviteFragment {

    /** The meeting does not allow this invitation (engine code 18). */
    public static class InviteRestrictedDialog extends ZMDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new ZMAlertDialog.Builder(requireActivity())
                    .setMessage(R.string.zm_msg_invite_restricted_chat2)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }

    /** The invitation could not be sent. */
    public static class InviteFailedDialog extends ZMDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new ZMAlertDialog.Builder(requireActivity())
                    .setMessage(R.string.zm_msg_invite_failed_chat2)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }
}
