/*
 * Tells the user they cannot unmute themselves, with one OK button that dismisses it. show creates
 * an instance only when shouldShow allows it for the tag and adds it with showNow, which commits
 * the fragment at once instead of scheduling it.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public final class CannotUnmuteDialog extends ZMDialogFragment {
    private static final String TAG = "CannotUnmuteDialog";

    public static void show(@Nullable FragmentManager fm) {
        // The tag literal here equals TAG.
        if (shouldShow(fm, "CannotUnmuteDialog", null)) {
            new CannotUnmuteDialog().showNow(fm, "CannotUnmuteDialog");
        }

    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity act = getActivity();
        // Without an activity there is no context for the alert, so an empty dialog is returned.
        if (act == null) {
            return createEmptyDialog();
        } else {
            return new ZMAlertDialog.Builder(act).setMessage(R.string.zm_msg_cannot_unmute_myself_150992).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            }).create();
        }
    }
}
