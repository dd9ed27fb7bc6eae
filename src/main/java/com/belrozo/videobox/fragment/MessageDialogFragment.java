/*
 * Shows a one-message alert whose message, optional title, button text and finish-on-dismiss flag
 * all live in the fragment's arguments bundle, so the framework brings them back when it recreates
 * the fragment. The static factories fill that bundle and setButtonText adds to it afterwards.
 * onCreateDialog reads the bundle to build the alert, and onDismiss reads the flag to close the
 * host activity. A resource id of 0 stands for "not set", because Bundle.getInt returns 0 for a
 * missing key.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * A message with an OK button, optionally titled; with finishActivity the screen under it closes
 * when the message goes.
 */
public class MessageDialogFragment extends ZMDialogFragment {
    private static final String ARG_MESSAGE = "messageId";
    private static final String ARG_TITLE = "titleId";
    private static final String ARG_FINISH = "finishActivityOnDismiss";
    /**
     * Optional key written only by setButtonText; without it getInt gives 0 and the button falls
     * back to the OK text.
     */
    private static final String ARG_BUTTON = "buttonTextId";

    public MessageDialogFragment() {
        // Back press and outside taps may close it, and a cancel still ends in onDismiss, so the
        // finish flag applies to those closings too.
        setCancelable(true);
    }

    @NonNull
    public static MessageDialogFragment newInstance(int messageId) {
        return newInstance(messageId, 0, false);
    }

    @NonNull
    public static MessageDialogFragment newInstance(int messageId, int titleId) {
        return newInstance(messageId, titleId, false);
    }

    @NonNull
    public static MessageDialogFragment newInstance(int messageId, boolean finishActivityOnDismiss) {
        return newInstance(messageId, 0, finishActivityOnDismiss);
    }

    @NonNull
    private static MessageDialogFragment newInstance(int messageId, int titleId, boolean finishActivityOnDismiss) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        args.putInt(ARG_TITLE, titleId);
        args.putBoolean(ARG_FINISH, finishActivityOnDismiss);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows a titled message with an OK button. */
    public static void show(@NonNull FragmentManager fragmentManager, int titleId, int messageId) {
        newInstance(messageId, titleId).show(fragmentManager, MessageDialogFragment.class.getName());
    }

    /** The button's text instead of OK. */
    @NonNull
    public MessageDialogFragment setButtonText(int textId) {
        // Needs the bundle that a factory set, so call it on a fragment from newInstance and
        // before the dialog is created; requireArguments throws IllegalStateException when there
        // are no arguments. It returns this so it can be chained between newInstance and show.
        requireArguments().putInt(ARG_BUTTON, textId);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The positive button has no listener of its own, so pressing it only closes the alert and
        // leads to onDismiss. Example: with no button text saved, getInt returns 0 and the button
        // shows zm_btn_ok.
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity())
                .setMessage(args.getInt(ARG_MESSAGE))
                .setPositiveButton(args.getInt(ARG_BUTTON) != 0 ? args.getInt(ARG_BUTTON) : R.string.zm_btn_ok, null);
        if (args.getInt(ARG_TITLE) != 0) {
            builder.setTitle(args.getInt(ARG_TITLE));
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // getArguments and getActivity may both be null while the fragment is being torn down, so
        // both are checked before the activity is finished.
        Bundle args = getArguments();
        Activity activity = getActivity();
        if (args != null && args.getBoolean(ARG_FINISH) && activity != null) {
            activity.finish();
        }
    }
}
