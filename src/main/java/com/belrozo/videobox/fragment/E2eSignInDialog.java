package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.LoginActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Encrypted chats need the user signed in again (by SSO) before anything can be sent: the
 * message, with Sign In, which opens the sign-in screen, and Cancel. With finishActivity the
 * screen under it closes when the message goes.
 */
public class E2eSignInDialog extends ZMDialogFragment {
    private static final String ARG_MESSAGE = "messageId";
    private static final String ARG_FINISH = "finishActivityOnDismiss";

    /**
     * Back and a tap outside close the message as Cancel does. onDismiss still runs then, so
     * finishActivity applies to those too.
     */
    public E2eSignInDialog() {
        setCancelable(true);
    }

    /**
     * The values go into the arguments Bundle, not fields, so they outlive a re-created fragment.
     * The message is a string resource id.
     */
    @NonNull
    public static E2eSignInDialog newInstance(int messageId, boolean finishActivityOnDismiss) {
        E2eSignInDialog dialog = new E2eSignInDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        args.putBoolean(ARG_FINISH, finishActivityOnDismiss);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getInt(ARG_MESSAGE))
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sign-in type 101: a sign-in through the web (SSO).
                        LoginActivity.show(getActivity(), false, 101, null);
                    }
                })
                .create();
    }

    /**
     * This runs on every dismissal, Sign In included, so with the flag set the screen under it
     * closes even as the sign-in screen opens.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle args = getArguments();
        Activity activity = getActivity();
        // Arguments may be missing, and the fragment may already be detached from its activity.
        if (args != null && args.getBoolean(ARG_FINISH) && activity != null) {
            activity.finish();
        }
    }
}
