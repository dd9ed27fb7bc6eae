/*
 * Shows a fixed title, message and OK alert. show adds it once under its class-name tag when
 * shouldShow allows it, storing the user id in the fragment arguments first.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The hand cannot be raised from here (the user is connected by phone): tells how to raise it from
 * the phone's keypad.
 */
public class RaiseHandTipDialog extends ZMDialogFragment {
    private static final String ARG_USER_ID = "userId";

    public static void show(@NonNull ZMActivity activity, long userId) {
        String tag = RaiseHandTipDialog.class.getName();
        // The tag is the class name, so every caller shares one slot and a second request while
        // one is already handled by shouldShow goes through the same check.
        if (shouldShow(activity.getSupportFragmentManager(), tag, null)) {
            RaiseHandTipDialog dialog = new RaiseHandTipDialog();
            Bundle args = new Bundle();
            args.putLong(ARG_USER_ID, userId);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog reads nothing from its arguments; the OK button has no listener and only
        // closes it.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_raise_hand)
                .setMessage(R.string.zm_msg_raise_hand_by_phone)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
