/*
 * A cancelable alert that asks whether to leave the current call for another meeting. The isStart
 * argument chooses start or join wording for the title, the message and the positive button. The
 * positive button passes the URL action and screen name from the arguments to
 * ConfActivity.switchCall. Cancel and back do nothing.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks whether to leave the current call and start or join another meeting.
 */
public class SwitchCallDialog extends ZMDialogFragment {

    /**
     * Public keys, because callers build the argument bundle themselves; this class has no factory
     * method.
     */
    public static final String ARG_IS_START = "isStart";
    public static final String ARG_SCREEN_NAME = "screenName";
    public static final String ARG_URL_ACTION = "urlAction";

    public SwitchCallDialog() {
        setCancelable(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            // A detached fragment or missing arguments still yields a dialog object here, so
            // onCreateDialog never returns null.
            return createEmptyDialog();
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }
        final String screenName = arguments.getString(ARG_SCREEN_NAME);
        final String urlAction = arguments.getString(ARG_URL_ACTION);
        // A missing flag selects the join wording.
        boolean isStart = arguments.getBoolean(ARG_IS_START, false);


        return new ZMAlertDialog.Builder(activity)
                .setTitle(isStart ? R.string.zm_alert_switch_call_start_new_meeting_title_160917 : R.string.zm_alert_switch_call_join_new_meeting_title_160917)
                .setMessage(isStart ? R.string.zm_alert_switch_call_start_new_meeting_message_160917 : R.string.zm_alert_switch_call_join_new_meeting_message_160917)
                .setCancelable(true)
                .setNegativeButton(R.string.zm_btn_cancel_160917, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(isStart ? R.string.zm_btn_leave_start_160917 : R.string.zm_btn_leave_join_160917, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requires the host to be a ConfActivity. If the fragment is detached by
                        // the time the button is pressed, nothing happens.
                        ConfActivity activity = (ConfActivity) getActivity();
                        if (activity != null) {
                            activity.switchCall(urlAction, screenName);
                        }
                    }
                })
                .create();
    }
}
