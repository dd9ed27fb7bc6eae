/*
 * Dialog fragment that, before a PBX call action runs, settles a clash with a running meeting.
 * onCreateDialog picks one of three dialogs: a waiting dialog when the waiting argument is set, a
 * three-button leave/end/cancel dialog when the conference service reports a connection, or a
 * two-button continue/cancel dialog otherwise. The separate click-listener classes call
 * leaveMeeting or endMeeting on CmmSIPCallManager and then open a second, waiting instance of this
 * fragment. That waiting instance listens for conference-process events. Once no conference
 * process is running, it schedules the pending action a single time: action type 1 upgrades the
 * current call and type 2 joins the meeting for callId.
 */
package com.belrozo.videobox.view.sip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.CallingActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.IConfService;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class EndMeetingInPBXDialog extends ZMDialogFragment {
    static final String TAG = "EndMeetingInPBXDialog";
    private static final String CALL_ID_KEY = "callId";
    private static final String ACTION_TYPE_KEY = "actionType";
    private static final String WAITING_KEY = "waiting";
    /**
     * These three fields are package-visible so the button listener classes can read them and hand
     * callId and actionType to the waiting dialog.
     */
    String callId;
    int actionType;
    EndMeetingListener listener;
    /**
     * True only for instances opened through the waiting helpers. It selects the waiting dialog
     * and lets both conference-process callbacks act.
     */
    private boolean waiting;
    /**
     * Bound to the main looper, so the delayed actions posted in doMeetingAction run on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Stops doMeetingAction from scheduling twice when both onActivityCreated and
     * onConfProcessStopped reach it. It is not stored in the arguments.
     */
    private boolean meetingActionStarted;
    /**
     * Registered in onCreateDialog and removed in onDestroyView. Both callbacks only have an
     * effect on a waiting instance.
     */
    private VideoBoxApplication.ConfProcessListener confProcessListener = new VideoBoxApplication.ConfProcessListener() {
        @Override
        public void onConfProcessStarted() {
            ZMLog.i(TAG, "onConfProcessStarted", new Object[0]);
            // dismissOrFinish returns at once unless waiting. A waiting instance closes its
            // activity or itself when a conference process starts.
            dismissOrFinish();
        }

        @Override
        public void onConfProcessStopped() {
            ZMLog.i(TAG, "onConfProcessStopped, waiting:%b", new Object[]{Boolean.valueOf(waiting)});
            // A stopped conference process lets the pending action run. Repeated stop events are
            // ignored by the meetingActionStarted guard.
            if (waiting) {
                doMeetingAction();
            }
        }
    };

    public EndMeetingInPBXDialog() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Requires context to be a ZMActivity, because it is cast without a check. It opens the
     * non-waiting variant, which chooses the three- or two-button dialog in onCreateDialog.
     */
    public static void showMeetingDialog(Context context, String callId, int actionType) {
        ZMLog.i(TAG, "[show]callId:%s,action:%d", new Object[]{callId, Integer.valueOf(actionType)});
        FragmentManager fragmentManager = ((ZMActivity) context).getSupportFragmentManager();
        if (fragmentManager != null) {
            EndMeetingInPBXDialog dialogFragment = new EndMeetingInPBXDialog();
            Bundle args = new Bundle();
            args.putString(CALL_ID_KEY, callId);
            args.putInt(ACTION_TYPE_KEY, actionType);
            dialogFragment.setArguments(args);
            dialogFragment.setListener(null);
            dialogFragment.show(fragmentManager, EndMeetingInPBXDialog.class.getName());
        }
    }

    /**
     * Same flow as showMeetingDialog, but it returns silently when the context is not a
     * ZMActivity.
     */
    private static void showDialog(@NonNull Context context, String callId, int actionType) {
        ZMLog.i(TAG, "[show]callId:%s,action:%d", new Object[]{callId, Integer.valueOf(actionType)});
        FragmentManager fragmentManager = null;
        if (context instanceof ZMActivity) {
            fragmentManager = ((ZMActivity) context).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        EndMeetingInPBXDialog dialogFragment = new EndMeetingInPBXDialog();
        Bundle args = new Bundle();
        args.putString(CALL_ID_KEY, callId);
        args.putInt(ACTION_TYPE_KEY, actionType);
        dialogFragment.setArguments(args);
        dialogFragment.setListener(null);
        dialogFragment.show(fragmentManager, EndMeetingInPBXDialog.class.getName());
    }

    /**
     * Opens the waiting variant. The waiting argument makes onCreateDialog build the waiting
     * dialog and lets the conference-process callbacks act.
     */
    private static void showWaitingDialog(Context context, String callId, int actionType) {
        ZMLog.i(TAG, "[showWaiting]callId:%s,action:%d", new Object[]{callId, Integer.valueOf(actionType)});
        FragmentManager fragmentManager = null;
        if (context instanceof ZMActivity) {
            fragmentManager = ((ZMActivity) context).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        EndMeetingInPBXDialog dialogFragment = new EndMeetingInPBXDialog();
        Bundle args = new Bundle();
        args.putBoolean(WAITING_KEY, true);
        args.putString(CALL_ID_KEY, callId);
        args.putInt(ACTION_TYPE_KEY, actionType);
        dialogFragment.setArguments(args);
        // The ".waiting" suffix gives this fragment a tag distinct from the choice dialog's tag in
        // the same fragment manager.
        dialogFragment.show(fragmentManager, EndMeetingInPBXDialog.class.getName() + ".waiting");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZMLog.i(TAG, "[onCreate]", new Object[0]);
        // The arguments are the only source of these fields. Without them callId stays null,
        // actionType is 0 and waiting is false, so doMeetingAction would schedule nothing.
        @Nullable Bundle bundle = getArguments();
        if (bundle != null) {
            callId = bundle.getString(CALL_ID_KEY);
            actionType = bundle.getInt(ACTION_TYPE_KEY);
            waiting = bundle.getBoolean(WAITING_KEY, false);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Registration happens each time a dialog is built. The matching removal is in
        // onDestroyView.
        VideoBoxApplication.getNonNullInstance().addConfProcessListener(confProcessListener);
        Dialog dialog = null;
        // The waiting flag wins over the connection state. For example, waiting=false with
        // isConnected() true gives the three-button dialog, and isConnected() false gives the
        // two-button one.
        if (waiting) {
            dialog = createWaitingDialog();
        } else if (isInMeeting()) {
            dialog = createHostDialog();
        } else {
            dialog = createParticipantDialog();
        }
        // createHostDialog returns null when no activity is attached. In that case the base class
        // dialog is returned.
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ZMLog.i(TAG, "[onActivityCreated], callId:%s, actionType:%d, isWaiting:%b",
                new Object[]{callId, Integer.valueOf(actionType), Boolean.valueOf(waiting)});
        // If the conference process has already stopped before this point, its stop event has
        // passed, so the action starts here instead.
        if (waiting) {
            if (!CmmSIPCallManager.getInstance().isConfProcessRunning()) {
                doMeetingAction();
            }
        }
    }

    private void doMeetingAction() {
        ZMLog.i(TAG, "[doMeetingAction],%b", new Object[]{Boolean.valueOf(meetingActionStarted)});
        if (meetingActionStarted) {
            return;
        }
        meetingActionStarted = true;
        // Type 1 schedules startMeeting and type 2 schedules confirmJoinMeeting. Any other value
        // schedules nothing but still sets meetingActionStarted.
        if (actionType == 1) {
            // Both actions run one second later on the main looper; startMeeting and
            // confirmJoinMeeting call requireActivity or getString, so pending actions are removed
            // in onDestroy before the fragment is detached.
            handler.postDelayed(new Runnable() {
                public void run() {
                    startMeeting();
                }
            }, 1000L);
        } else if (actionType == 2) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    confirmJoinMeeting();
                }
            }, 1000L);
        }
    }

    /**
     * Returns null when no activity is attached. The three buttons come from an inflated layout
     * rather than builder buttons.
     */
    @Nullable
    private ZMAlertDialog createHostDialog() {
        if (getActivity() == null) {
            return null;
        }
        FragmentActivity activity = getActivity();
        String title = getString(R.string.zm_sip_callpeer_inmeeting_title_108086);
        String message = getString(R.string.zm_sip_meet_inmeeting_dialog_msg_108086);
        String leaveText = getString(R.string.zm_sip_meet_inmeeting_dialog_leave_108086);
        // Each listener keeps this fragment so it can read callId, actionType and listener and
        // dismiss the fragment itself.
        HostLeaveClickListener leaveListener = new HostLeaveClickListener(this);
        String endText = getString(R.string.zm_sip_meet_inmeeting_dialog_end_108086);
        HostEndClickListener endListener = new HostEndClickListener(this);
        String cancelText = getString(R.string.zm_btn_cancel);
        HostCancelClickListener cancelListener = new HostCancelClickListener(this);
        // Vertical three-button layout: leave, end, cancel
        View view = activity.getLayoutInflater().inflate(R.layout.zm_vertical_action_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.msg)).setText(message);
        // In the layout, positive leaves, neutral ends and negative cancels. Because these are
        // plain views, each Host listener calls dismiss on its own.
        TextView btnPositive = (TextView) view.findViewById(R.id.btnPositive);
        btnPositive.setText(leaveText);
        btnPositive.setOnClickListener(leaveListener);
        TextView btnNeutral = (TextView) view.findViewById(R.id.btnNeutral);
        btnNeutral.setText(endText);
        btnNeutral.setOnClickListener(endListener);
        TextView btnNegative = (TextView) view.findViewById(R.id.btnNegative);
        btnNegative.setText(cancelText);
        btnNegative.setOnClickListener(cancelListener);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Continue goes to ParticipantLeaveClickListener and cancel goes to
     * ParticipantCancelClickListener. The builder is marked non-cancelable.
     */
    private ZMAlertDialog createParticipantDialog() {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_sip_callpeer_inmeeting_title_108086)
                .setMessage(R.string.zm_sip_meet_inmeeting_participant_dialog_msg_108086)
                .setCancelable(false)
                .setPositiveButton(R.string.zm_btn_continue, new ParticipantLeaveClickListener(this))
                .setNegativeButton(R.string.zm_btn_cancel, new ParticipantCancelClickListener(this))
                .setCancelable(false).create();
    }

    private void setListener(EndMeetingListener listener) {
        this.listener = listener;
    }

    /**
     * A missing conference service or a RemoteException from the remote isConnected call both
     * count as not in a meeting.
     */
    private static boolean isInMeeting() {
        IConfService confService = VideoBoxApplication.getNonNullInstance().getConfService();
        if (confService == null) {
            return false;
        }
        try {
            return confService.isConnected();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * A non-cancelable progress dialog whose single negative button goes to
     * WaitingCancelClickListener. It is closed through dismissOrFinish when a conference process
     * starts.
     */
    private Dialog createWaitingDialog() {
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(R.string.zm_sip_upgrade_to_meeting_callout_progress_108086)
                .setNegativeButton(R.string.zm_msg_waiting, new WaitingCancelClickListener(this))
                .setCancelable(false).create();
    }

    /**
     * The button listeners call this before dismissing this fragment. requireActivity throws if
     * the fragment is already detached, so the order matters. The new waiting instance gets no
     * listener.
     */
    void showWaitingDialogInActivity(String callId, int actionType) {
        Activity activity = requireActivity();
        ZMLog.i(TAG, "[showWaiting]callId:%s,action:%d", new Object[]{callId, Integer.valueOf(actionType)});
        FragmentManager fragmentManager = null;
        if (activity instanceof ZMActivity) {
            fragmentManager = ((ZMActivity) activity).getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            EndMeetingInPBXDialog dialogFragment = new EndMeetingInPBXDialog();
            Bundle args = new Bundle();
            args.putBoolean(WAITING_KEY, true);
            args.putString(CALL_ID_KEY, callId);
            args.putInt(ACTION_TYPE_KEY, actionType);
            dialogFragment.setArguments(args);
            String tag = EndMeetingInPBXDialog.class.getName() + ".waiting";
            dialogFragment.show(fragmentManager, tag);
        }
    }

    private void startMeeting() {
        ZMLog.i(TAG, "startMeeting", new Object[0]);
        CmmSIPCallManager pbx = CmmSIPCallManager.getInstance();
        // This upgrades the call the manager reports as current, not callId. A false result shows
        // a long toast.
        boolean success = CmmSIPCallManager.upgradeToMeeting(pbx.getCurrentCallId());
        if (!success) {
            Toast.makeText(requireActivity(), R.string.zm_sip_upgrade_to_meeting_failed_53992, Toast.LENGTH_LONG).show();
        }
    }

    private void confirmJoinMeeting() {
        ZMLog.i(TAG, "[confirmJoinMeeting]callId:%s", new Object[]{callId});
        // Joining is refused while any call is active, and an error dialog is shown instead.
        if (CmmSIPCallManager.hasActiveCall()) {
            CmmSIPCallManager.getInstance().showErrorDialog(getString(R.string.zm_title_error),
                    getString(R.string.zm_sip_can_not_accept_meeting_on_phone_call_111899));
            return;
        }
        CmmSIPCallManager.getInstance().joinMeeting(callId);
    }

    private void dismissOrFinish() {
        if (!waiting) {
            return;
        }
        // Inside CallingActivity the whole activity is finished. In any other activity only this
        // dialog is removed, through postDismiss.
        if (requireActivity() instanceof CallingActivity) {
            requireActivity().finish();
        } else {
            postDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZMLog.i(TAG, "onDestroyView", new Object[0]);
        // This pairs with the registration in onCreateDialog, so a destroyed view stops reacting
        // to conference-process events.
        VideoBoxApplication.getNonNullInstance().removeConfProcessListener(confProcessListener);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public interface EndMeetingListener {
        void onLeave();

        void onEnd();

        void onCancel();
    }

    /**
     * doMeetingAction compares actionType against these values: 1 schedules startMeeting and 2
     * schedules confirmJoinMeeting.
     */
    public interface ActionType {
        int ACTION_TYPE_LEAVE = 1;
        int ACTION_TYPE_END = 2;
    }
}
