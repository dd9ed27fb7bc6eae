package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/** Asks the host to confirm removing a participant, then removes them (command 30). */
public final class ExpelDialogUtils {

    private static final String ARG_NODE_ID = "nodeId";

    private ExpelDialogUtils() {
    }

    public static void show(@Nullable ZMActivity activity, long nodeId) {
        if (activity == null) {
            return;
        }
        ExpelUserDialog dialog = new ExpelUserDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_NODE_ID, nodeId);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), ExpelUserDialog.class.getName());
    }

    public static class ExpelUserDialog extends ZMDialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            final long nodeId = args == null ? 0 : args.getLong(ARG_NODE_ID);
            CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
            if (user == null) {
                return createEmptyDialog();
            }
            return new ZMAlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.zm_alert_expel_user_confirm_meetfix, user.getScreenName()))
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .setPositiveButton(R.string.zm_btn_remove, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfMgr.getInstance().handleUserCmd(30, nodeId);
                        }
                    })
                    .create();
        }
    }
}
