/*
 * Shows an incoming call invitation, with accept and decline buttons, while the user is in a
 * conference. showDialog stores the invitation in the arguments. onCreateDialog reads it back into
 * the invitation field, which dismissIfSameMeeting later compares by meeting number, and builds a
 * message that names the group when both a group ID and a group name are present. Decline and
 * every other cancel reach onCancel, which passes the invitation to IntegrationActivity to
 * decline. Accept either joins from within the meeting or, when that is not permitted, hands the
 * invitation off and leaves the current call.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.dataregion.ConfPermissionHelper;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.ptapp.PTAppProtos.InvitationItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class InvitationDialog extends ZMDialogFragment {
    private static final String INVITATION_KEY = "invitation";

    /**
     * Set only in onCreateDialog, so it stays null until the dialog has been created.
     */
    @Nullable
    private InvitationItem invitation;

    public InvitationDialog() {
        setCancelable(true);
    }


    public static void showDialog(@NonNull ConfActivity activity, @NonNull InvitationItem invitation) {

        Bundle args = new Bundle();
        args.putSerializable(INVITATION_KEY, invitation);
        InvitationDialog dialog = new InvitationDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), InvitationDialog.class.getName());
    }

    /**
     * Dismisses only a shown dialog whose invitation carries the given meeting number; a dialog
     * whose invitation is still null is left open.
     */
    public static void dismissIfSameMeeting(@NonNull ConfActivity activity,
                                            long meetingNumber) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        InvitationDialog dialog = (InvitationDialog)fm.findFragmentByTag(InvitationDialog.class.getName());
        if (dialog == null) {
            return;
        }

        if (dialog.invitation == null || dialog.invitation.getMeetingNumber() != meetingNumber) {
            return;
        }

        dialog.dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }

        invitation = (InvitationItem)args.getSerializable(INVITATION_KEY);
        if (invitation == null) {
            // Arguments without an invitation give a blank alert, and with invitation left null,
            // onCancel declines nothing.
            return new ZMAlertDialog.Builder(getActivity()).create();
        }

        String message;
        // For example, when both group ID and group name are set, the group message is filled with
        // the name and member count. If either is empty, the one-to-one message is used.
        if (TextUtils.isEmpty(invitation.getGroupID()) == false
                && TextUtils.isEmpty(invitation.getGroupName()) == false) {
            message = getResources().getString(R.string.zm_msg_calling_new_group_54639,
                    invitation.getGroupName(),
                    invitation.getGroupmembercount());
        } else {
            message = getResources().getString(R.string.zm_msg_calling_new_11_54639);
        }

        return new ZMAlertDialog.Builder(getActivity())
                .setTitle(invitation.getFromUserScreenName())
                .setMessage(message)
                .setNegativeButton(R.string.zm_btn_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // cancel, not dismiss, so that onCancel runs and declines the invitation.
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.zm_btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptInvitation(invitation);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (invitation != null) {
            openInIntegration(invitation);
        }
    }

    private void acceptInvitation(InvitationItem invitation) {
        ConfActivity activity = (ConfActivity)getActivity();
        if (activity == null) {
            return;
        }

        // When accepting inside the meeting is not permitted, the invitation goes to
        // IntegrationActivity and the current call is left.
        if (ConfPermissionHelper.canAcceptInMeeting()) {
            activity.onClickAccept(invitation);
        } else {
            IntegrationActivity.acceptInvitation(activity, invitation);
            MeetingUtils.leaveCall(activity);
        }
    }

    private void openInIntegration(InvitationItem invitation) {
        ConfActivity activity = (ConfActivity)getActivity();
        if (activity == null) {
            return;
        }

        // Passes the application context rather than the activity itself.
        IntegrationActivity.declineInvitation(activity.getApplicationContext(), invitation);
    }
}
