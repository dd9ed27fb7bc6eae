/*
 * Asks the user to confirm starting a meeting while a phone call is in progress. showForCallState
 * shows the dialog only when there is an active call that is not already in a meeting; otherwise
 * it calls onConfirm at once. In onCreateDialog, a monitored call switches the dialog to end-call
 * wording. The positive button ends a monitored call, tells SipCallDispatcher that a meeting is
 * starting, and then calls onConfirm; the negative button calls onCancel.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallDispatcher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class StartMeetingConfirmDialog extends ZMDialogFragment {

    /**
     * Held only in a field, so a fragment the framework recreates has a null listener; the button
     * handlers check for null first.
     */
    private OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public static void show(@NonNull Context context, @NonNull OnButtonClickListener onButtonClickListener) {
        FragmentManager fragmentManager = null;
        // Only a ZMActivity supplies a fragment manager; for any other context nothing is shown
        // and neither callback runs.
        if (context instanceof ZMActivity) {
            fragmentManager = ((ZMActivity) context).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        StartMeetingConfirmDialog dialog = new StartMeetingConfirmDialog();
        dialog.setOnButtonClickListener(onButtonClickListener);
        // The class name is the tag, which is the same one that dismiss looks up.
        dialog.show(fragmentManager, StartMeetingConfirmDialog.class.getName());
    }

    public static void showForCallState(@NonNull Context context, @NonNull OnButtonClickListener onButtonClickListener) {
        // For example, an active call that is not in a meeting shows the dialog, while no active
        // call goes straight to onConfirm.
        if (CmmSIPCallManager.getInstance().hasActiveCall()
                && !CmmSIPCallManager.getInstance().isInMeeting()) {
            show(context, onButtonClickListener);
        } else {
            onButtonClickListener.onConfirm();
        }
    }

    /**
     * Finds the shown instance by its class-name tag and dismisses it; it does nothing when no
     * fragment manager or no such fragment is found.
     */
    private static void dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        StartMeetingConfirmDialog dialog = (StartMeetingConfirmDialog) fragmentManager.findFragmentByTag(StartMeetingConfirmDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public StartMeetingConfirmDialog() {
        // Not cancelable, so the dialog closes only through one of its two buttons.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        int titleID = R.string.zm_sip_incall_start_meeting_dialog_title_108086;
        int msgID = R.string.zm_sip_incall_start_meeting_dialog_msg_108086;
        int positiveID = R.string.zm_btn_continue;
        CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCurrentCallItem();
        // Computed once, when the dialog is built; the positive-button lambda uses this captured
        // value.
        boolean isMonitor = SipMonitorHelper.getInstance().isCallInMonitorType(callItem);
        if (isMonitor) {
            titleID = R.string.zm_sip_title_start_meeting_in_monitor_148065;
            msgID = R.string.zm_sip_msg_end_call_in_monitor_148065;
            positiveID = R.string.zm_sip_end_and_continue_148065;
        }
        return new ZMAlertDialog.Builder(activity).setCancelable(false)
                .setTitle(titleID)
                .setMessage(msgID)
                .setNegativeButton(R.string.zm_btn_cancel, (dialog, which) -> {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onCancel();
                    }
                })
                .setPositiveButton(positiveID, (dialog, which) -> {
                    // A monitored call is ended before the dispatcher is told that a meeting is
                    // starting.
                    if (isMonitor) {
                        CmmSIPCallManager.getInstance().endCurrentCall();
                    }
                    SipCallDispatcher.getInstance().onStartMeeting();
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onConfirm();
                    }
                }).create();
    }

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * An adapter whose onCancel is final and empty, so subclasses supply only onConfirm and cannot
     * handle cancel.
     */
    public abstract static class SimpleButtonClickListener implements OnButtonClickListener {
        @Override
        public final void onCancel() {

        }
    }
}
