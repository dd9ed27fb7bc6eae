/*
 * Dialog for claiming host with a host key: an EditText built in code is the alert's only view,
 * and the Claim Host button passes its trimmed text to ConfMgr.verifyHostKey, with a toast when
 * the key is refused.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Claim host: the user types the host key; a right key makes them host.
 */
public class HostKeyFragment extends ZMDialogFragment {

    public static void show(@NonNull ZMActivity activity) {
        String tag = HostKeyFragment.class.getName();
        // A new copy is shown only when the base class's shouldShow check passes for this tag.
        if (shouldShow(activity.getSupportFragmentManager(), tag, null)) {
            new HostKeyFragment().show(activity.getSupportFragmentManager(), tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final EditText edtHostKey = new EditText(requireActivity());
        // A view with an id lets Android save and restore the typed key when the dialog is
        // recreated.
        edtHostKey.setId(R.id.edtHostKey);
        // Digits-only keyboard, with the entered digits masked like a password.
        edtHostKey.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edtHostKey.setHint(R.string.zm_hint_host_key);
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_claim_host)
                .setView(edtHostKey)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_claim_host, (dialog, which) -> {
                    // Surrounding spaces are trimmed before checking; a false result from
                    // verifyHostKey gives the long wrong-key toast.
                    if (!ConfMgr.getInstance().verifyHostKey(edtHostKey.getText().toString().trim())) {
                        Toast.makeText(requireActivity(), R.string.zm_msg_wrong_host_key, Toast.LENGTH_LONG).show();
                    }
                })
                .create();
    }
}
