/*
 * Lists the second-factor methods the account has set up, read from the hosting
 * ZmMultiFactorAuthActivity, and a tap calls the activity's method for that step. steps and labels
 * are filled in parallel, so a list position maps to a step number.
 */
package com.belrozo.videobox.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** The other second-factor methods the account has set up; picking one switches the screen to it. */
public class MfaOptionsDialog extends ZMDialogFragment {
    private static final String TAG = MfaOptionsDialog.class.getName();

    public static void show(@NonNull FragmentManager fm) {
        if (shouldShow(fm, TAG, null)) {
            new MfaOptionsDialog().show(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast throws if the dialog is shown from any other activity.
        final ZmMultiFactorAuthActivity activity = (ZmMultiFactorAuthActivity) requireActivity();
        PTAppProtos.MultiFactorAuth mfa = activity.getMultiFactorAuth();
        final List<Integer> steps = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // When mfa is null every check fails. The list is then empty and only Cancel is offered.
        if (mfa != null && mfa.getAuthAppSet()) {
            steps.add(1);
            labels.add(getString(R.string.zm_lbl_mfa_option_app));
        }
        // Text message and phone share step 2, so setting both gives a single entry.
        if (mfa != null && (mfa.getSmsSet() || mfa.getPhoneSet())) {
            steps.add(2);
            labels.add(getString(R.string.zm_lbl_mfa_option_sms));
        }
        if (mfa != null && mfa.getRecoveryCodeSet()) {
            steps.add(4);
            labels.add(getString(R.string.zm_lbl_mfa_option_recovery));
        }
        return new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_lbl_mfa_other_options)
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes labels, and steps has the same order. For example,
                                // with only the app and a recovery code set, which 1 gives step 4
                                // and calls showRecoveryCode.
                                int step = steps.get(which);
                                if (step == 1) {
                                    activity.showAuthApp();
                                } else if (step == 2) {
                                    activity.showSms();
                                } else {
                                    activity.showRecoveryCode();
                                }
                            }
                        })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }
}
