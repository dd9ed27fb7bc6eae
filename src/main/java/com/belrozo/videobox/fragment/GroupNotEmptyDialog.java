/*
 * Asks the user to confirm deleting a custom buddy group that still has members. newInstance
 * returns a dialog only for a non-null group with at least one buddy, and it passes only the
 * group's XMPP id through the arguments. The positive button deletes that group through the app's
 * messenger, and the negative button just closes the dialog.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class GroupNotEmptyDialog extends ZMDialogFragment {
    private static final String groupKey = "GROUP";

    @Nullable
    public static GroupNotEmptyDialog newInstance(@Nullable MMZoomBuddyGroup group) {
        // Callers must handle the null return for a missing or empty group and show nothing.
        if (group == null || group.getBuddyCount() == 0) {
            return null;
        }
        GroupNotEmptyDialog dialog = new GroupNotEmptyDialog();
        dialog.setCancelable(true);
        Bundle args = new Bundle();
        args.putString(groupKey, group.getXmppGroupID());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // This local variable shadows the key constant and holds the group id, or null if the
        // arguments are absent.
        final String groupKey = arguments == null ? null : arguments.getString(GroupNotEmptyDialog.groupKey);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setTitle(R.string.zm_msg_custom_group_not_empty_68451)
                .setPositiveButton(R.string.zm_mm_lbl_delete_group_68451, (dialog, which) -> {
                    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    // If the messenger is not available, the delete button does nothing.
                    if (zoomMessenger == null) {
                        return;
                    }
                    zoomMessenger.deletePersonalBuddyGroup(groupKey);
                })
                .setNegativeButton(R.string.zm_btn_cancel, null);
        return builder.create();
    }
}
