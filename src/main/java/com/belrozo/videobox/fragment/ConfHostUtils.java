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

/** Asks the host to confirm handing the host role to a participant, then hands it over (command 31). */
public final class ConfHostUtils {

    private static final String ARG_NODE_ID = "nodeId";

    private ConfHostUtils() {
    }

    public static void show(@Nullable ZMActivity activity, long nodeId) {
        if (activity == null) {
            return;
        }
        MakeHostDialog dialog = new MakeHostDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_NODE_ID, nodeId);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), MakeHostDialog.class.getName());
    }

    public static class MakeHostDialog extends ZMDialogFragment {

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
                    .setTitle(getString(R.string.zm_alert_change_host_confirm_meetfix, user.getScreenName()))
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfMgr.getInstance().handleUserCmd(31, nodeId);
                        }
                    })
                    .create();
        }
    }
}
