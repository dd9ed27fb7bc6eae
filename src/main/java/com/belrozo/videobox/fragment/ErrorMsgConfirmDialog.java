/*
 * Shows an error as a one-button alert and, unless told otherwise, closes the screen that hosts it
 * once the alert goes away. show packs an ErrorInfo into the fragment's arguments, and
 * onCreateDialog and onDismiss both read it back through info(), so the title, the message and the
 * close-on-dismiss choice survive the fragment being recreated.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * An error with a title and a message and one OK button; the host screen may close with it.
 */
public class ErrorMsgConfirmDialog extends ZMDialogFragment {

    private static final String ARG_ERROR = "errorInfo";

    /** What the dialog says; the code tells the error apart for whoever shows it. */
    public static class ErrorInfo implements Serializable {
        @Nullable
        private final String title;
        @Nullable
        private final String message;
        private final int code;
        /**
         * Starts true, so a caller that never calls setFinishActivityOnDismiss gets its activity
         * finished when the alert is dismissed.
         */
        private boolean finishActivityOnDismiss = true;

        public ErrorInfo(@Nullable String title, @Nullable String message, int code) {
            this.title = title;
            this.message = message;
            this.code = code;
        }

        public void setFinishActivityOnDismiss(boolean finish) {
            finishActivityOnDismiss = finish;
        }
    }

    public static void show(@Nullable ZMActivity activity, @NonNull ErrorInfo info) {
        // With no activity there is no fragment manager to show through, so the call quietly does
        // nothing.
        if (activity == null) {
            return;
        }
        ErrorMsgConfirmDialog dialog = new ErrorMsgConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ERROR, info);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), ErrorMsgConfirmDialog.class.getName());
    }

    @Nullable
    private ErrorInfo info() {
        // Null when the fragment has no arguments; a fragment built without show then gets an
        // empty alert with only OK, and finishes nothing.
        return getArguments() == null ? null : (ErrorInfo) getArguments().getSerializable(ARG_ERROR);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ErrorInfo info = info();
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity());
        if (info != null) {
            builder.setTitle(info.title);
            builder.setMessage(info.message);
        }
        builder.setPositiveButton(R.string.zm_btn_ok, null);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ErrorInfo info = info();
        // Runs after the base dismissal; finishing also needs the fragment still attached, since
        // getActivity is null once it is detached.
        if (info != null && info.finishActivityOnDismiss && getActivity() != null) {
            getActivity().finish();
        }
    }
}
