/*
 * Explains that the meeting needs permissions, then asks the hosting ConfActivity to request them.
 * Both the button and any cancel call requestPermission, so the request follows however the user
 * closes the dialog. Touching outside is disabled, so back is the only way to cancel.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class PermissionPromptDialog extends ZMDialogFragment {


    public static void showDialog(FragmentManager fragmentManager) {
        PermissionPromptDialog dialog = new PermissionPromptDialog();
        dialog.show(fragmentManager, PermissionPromptDialog.class.getName());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.zm_title_permission_prompt)
                .setMessage(R.string.zm_msg_meeting_permission)
                .setPositiveButton(R.string.zm_btn_got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission();
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        requestPermission();
    }

    private void requestPermission() {
        // Assumes the host is a ConfActivity; once the fragment is detached it returns without
        // requesting.
        ConfActivity activity = (ConfActivity)getActivity();
        if (activity == null) {
            return;
        }

        activity.doRequestPermission();
    }
}
