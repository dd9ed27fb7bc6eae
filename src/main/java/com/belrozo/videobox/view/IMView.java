/*
 * Shows a modal error when starting a call from chat fails: showDialog packs the error code into
 * the fragment's arguments and shows it under the given tag, and onCreateDialog later reads the
 * code back and formats it into the message.
 */
package com.belrozo.videobox.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** The chat home's shared dialogs. */
public class IMView {

    /** A call from chat could not be started; the message carries the engine's error code. */
    public static class CallErrorDialog extends ZMDialogFragment {
        private static final String ARG_ERROR = "error";

        public static void showDialog(@NonNull FragmentManager fm, @Nullable String tag, int errorCode) {
            CallErrorDialog dialog = new CallErrorDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_ERROR, errorCode);
            dialog.setArguments(args);
            dialog.show(fm, tag);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Reading the code from the arguments rather than from a field keeps it when the
            // system recreates the fragment; missing arguments show code 0.
            int code = getArguments() == null ? 0 : getArguments().getInt(ARG_ERROR);
            return new ZMAlertDialog.Builder(requireActivity())
                    .setMessage(getString(R.string.zm_msg_start_call_failed_chat2, code))
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }
}
