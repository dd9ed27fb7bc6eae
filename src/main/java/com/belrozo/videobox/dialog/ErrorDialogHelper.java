/*
 * Shows a one-button error dialog whose message is a string resource. show stores the resource id
 * in the fragment's arguments, and the fragment reads it back when it builds its dialog, so the
 * message survives the fragment being recreated.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** Shows an error message with an OK button. */
public final class ErrorDialogHelper {

    private static final String ARG_MESSAGE = "messageRes";

    private ErrorDialogHelper() {
    }

    public static void show(@Nullable ZMActivity activity, @Nullable FragmentManager fm, int messageRes) {
        // Without an activity or a fragment manager there is nowhere to attach the dialog, so
        // nothing is shown.
        if (activity == null || fm == null) {
            return;
        }
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageRes);
        dialog.setArguments(args);
        dialog.show(fm, ErrorDialog.class.getName());
    }

    public static class ErrorDialog extends ZMDialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int messageRes = args == null ? 0 : args.getInt(ARG_MESSAGE);
            // A value of 0 means no message was passed, because missing arguments or a missing key
            // both read as 0; an empty dialog is returned rather than an alert with no text.
            if (messageRes == 0) {
                return createEmptyDialog();
            }
            return new ZMAlertDialog.Builder(getActivity())
                    .setMessage(messageRes)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }
}
