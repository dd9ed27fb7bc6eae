/*
 * Asks for confirmation before a user command on one participant. On the positive button it passes
 * the command and the participant's node id to ConfMgr.handleUserCmd. show stores the node id,
 * title, button text and command in the arguments, and onCreateDialog looks the participant up
 * again each time it builds the alert.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** Asks the host to confirm a command on a participant ("… %s?"), then sends the user command. */
public class UserCommandConfirmDialog extends ZMDialogFragment {
    private static final String ARG_NODE_ID = "nodeId";
    private static final String ARG_TITLE = "titleId";
    private static final String ARG_BUTTON = "buttonId";
    private static final String ARG_COMMAND = "command";

    static void show(@Nullable ZMActivity activity, long nodeId, int titleId, int buttonId, int command) {
        if (activity == null) {
            return;
        }
        UserCommandConfirmDialog dialog = new UserCommandConfirmDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_NODE_ID, nodeId);
        args.putInt(ARG_TITLE, titleId);
        args.putInt(ARG_BUTTON, buttonId);
        args.putInt(ARG_COMMAND, command);
        dialog.setArguments(args);
        // The tag ends with the command, so command 3 gives the tag "…UserCommandConfirmDialog3"
        // and different commands get different tags.
        dialog.show(activity.getSupportFragmentManager(), UserCommandConfirmDialog.class.getName() + command);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final long nodeId = args.getLong(ARG_NODE_ID);
        CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
        // If no user is found for the node id, the alert from createEmptyDialog is returned
        // instead of a confirmation.
        if (user == null) {
            return createEmptyDialog();
        }
        // The title resource is a format string that takes the screen name. The click lambda
        // reuses the node id read here instead of doing a fresh lookup.
        return new ZMAlertDialog.Builder(getActivity())
                .setTitle(getString(args.getInt(ARG_TITLE), user.getScreenName()))
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(args.getInt(ARG_BUTTON),
                        (dialog, which) -> ConfMgr.getInstance().handleUserCmd(args.getInt(ARG_COMMAND), nodeId))
                .create();
    }
}
