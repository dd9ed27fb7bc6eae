/*
 * Shows the outcome of reporting participants, with one of three layouts chosen from the report
 * dialog controller's type. The default type yields a plain OK / Learn more alert. The single-user
 * and all-users types inflate a shared custom view whose Remove and Done buttons route to this
 * fragment's onClick. Remove sends a removal command through ConfMgr for the controller's stored
 * id, or for each stored id, and both buttons then dismiss and tell the controller it is done.
 * Display is routed through a foreground task that only accepts ConfActivityNormal or
 * PListActivity, and a fragment tag check keeps at most one copy from being added.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportDialogController;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.util.DisclaimerViewHelper;
import com.belrozo.videobox.util.SsoUrlUtil;
import com.belrozo.videobox.util.UrlActionHelper;

import java.util.ArrayList;

import us.zoom.androidlib.app.ForegroundTask;
import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public final class ReportParticipantsSuccessDialog extends ZMDialogFragment implements View.OnClickListener {
    private static final String TAG = "ReportParticipantsSuccessDialog";
    /**
     * Computed once when the class loads and shared by the default dialog's Learn more button and
     * the link in the custom view's message.
     */
    private static final String learnMoreUrl = SsoUrlUtil.getLearnMoreUrl();


    /**
     * The dialog is not shown directly; the task below decides which foreground activity may host
     * it and then calls showIfNeeded.
     */
    public static void showInForeground() {
        ForegroundTaskManager foregroundTaskManager = ForegroundTaskManager.getInstance();
        foregroundTaskManager.runInForeground(new ReportDialogForegroundTask());
    }


    private static void showIfNeeded(@NonNull final FragmentManager fragmentManager) {
        if (shouldShow(fragmentManager, "ReportParticipantsSuccessDialog", null)) {
            // showNow commits the fragment immediately under the same tag that shouldShow checks,
            // so the fragment is already attached under that tag when this call returns.
            new ReportParticipantsSuccessDialog().showNow(fragmentManager, "ReportParticipantsSuccessDialog");
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The type is parsed when the dialog is built; onClick later reads the controller's stored
        // type with getDialogType, so both must agree for Remove to act.
        ZmInMeetingReportDialogController.DialogType dialogType = ZmInMeetingReportMgr.getInstance().getDialogCtrl().parseDialogType();
        switch (dialogType) {
            case removeAll:
                return createRemoveAllDialog();
            case removeOne:
                return createRemoveOneDialog();
            // removeNone and any type not listed fall through to the plain alert.
            case removeNone:
            default:
                return createDefaultDialog();
        }
    }

    @NonNull
    private Dialog createDefaultDialog() {
        FragmentActivity ctx = getActivity();
        // With no host activity there is no context for the builder, so an empty dialog is
        // returned instead.
        if (ctx == null) {
            return createEmptyDialog();
        }
        return new ZMAlertDialog.Builder(ctx)
                .setTitle(R.string.zm_lbl_report_participant_issue_result_dialog_title_158189)
                .setMessage(R.string.zm_lbl_report_participant_issue_result_dialog_msg_without_link_158189)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses; it neither removes anyone nor calls the controller's
                        // done().
                        ReportParticipantsSuccessDialog.this.dismiss();
                    }
                })
                .setNegativeButton(R.string.zm_btn_learn_more_115072, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity act = getActivity();
                        // The URL opens only when the host is a ZMActivity; otherwise the click
                        // does nothing.
                        if (act instanceof ZMActivity) {
                            UrlActionHelper.openUrl((ZMActivity) act,learnMoreUrl,getString(R.string.zm_btn_learn_more_115072));
                        }
                    }
                })
                .create();
    }

    @NonNull
    private Dialog createRemoveOneDialog() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(ctx);
        builder.setTitle(R.string.zm_lbl_report_participant_issue_result_dialog_title_158189);
        View v = inflateDialogView();
        TextView txtRemove = v.findViewById(R.id.txtRemove);
        builder.setView(v, true);
        String name = ZmInMeetingReportMgr.getInstance().getDialogCtrl().getName();
        // The label is the Remove string, a space, then the reported user's name from the
        // controller, so a stored name of Dana reads as that label followed by " Dana".
        txtRemove.setText(getString(R.string.zm_btn_remove) + " " + name);
        return builder.create();
    }

    @NonNull
    private Dialog createRemoveAllDialog() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(ctx);
        builder.setTitle(R.string.zm_lbl_report_participant_issue_result_dialog_title_158189);
        View v = inflateDialogView();
        TextView txtRemove = v.findViewById(R.id.txtRemove);
        builder.setView(v, true);
        // Unlike the single-user case, no names are listed; a fixed string covers every reported
        // user.
        txtRemove.setText(R.string.zm_lbl_report_participant_issue_result_dialog_remove_all_reported_150328);
        return builder.create();
    }

    @NonNull
    private View inflateDialogView() {
        // Both custom dialogs share this layout, and both buttons use this fragment as their
        // listener, so onClick tells them apart by view id.
        View v = View.inflate(getActivity(), R.layout.report_participants_success_view, null);
        View btnRemove = v.findViewById(R.id.btnRemove);
        View btnDone = v.findViewById(R.id.btnDone);
        TextView txtMessage = v.findViewById(R.id.txtMessage);
        btnRemove.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        FragmentActivity act = getActivity();
        // The linked message is set only for a ZMActivity host; otherwise the message keeps
        // whatever text the layout supplies.
        if (act instanceof ZMActivity) {
            DisclaimerViewHelper.setTextWithLink((ZMActivity) act,txtMessage,R.string.zm_lbl_report_participant_issue_result_dialog_msg_with_link_158189,getString(R.string.zm_btn_learn_more_115072),learnMoreUrl);
        }
        return v;
    }

    @Override
    public final void onClick(View v) {
        // Any click other than Remove skips the removal and goes straight to dismiss and done().
        if (v.getId() == R.id.btnRemove) {
            ZmInMeetingReportDialogController.DialogType dialogType = ZmInMeetingReportMgr.getInstance().getDialogCtrl().getDialogType();
            if (dialogType == ZmInMeetingReportDialogController.DialogType.removeOne) {
                long userId = ZmInMeetingReportMgr.getInstance().getDialogCtrl().getId();
                removeUser(userId);
            } else if (dialogType == ZmInMeetingReportDialogController.DialogType.removeAll) {
                ArrayList<Long> reportUserIds = ZmInMeetingReportMgr.getInstance().getDialogCtrl().getIds();
                // Null entries are skipped, and an empty list removes nobody.
                for (int i = 0; i < reportUserIds.size(); ++i) {
                    Long userId = reportUserIds.get(i);
                    if (userId != null) {
                        removeUser(userId);
                    }
                }
            }
        }
        // Dismissal comes before done(), so the controller is notified after the dialog is already
        // closing.
        dismiss();
        ZmInMeetingReportMgr.getInstance().getDialogCtrl().done();
    }

    /**
     * Runs the same removal as the Remove button, without dismissing the dialog or calling done().
     */
    private static void removeReportedParticipants() {
        ZmInMeetingReportDialogController.DialogType dialogType = ZmInMeetingReportMgr.getInstance().getDialogCtrl().getDialogType();
        if (dialogType == ZmInMeetingReportDialogController.DialogType.removeOne) {
            long userId = ZmInMeetingReportMgr.getInstance().getDialogCtrl().getId();
            removeUser(userId);
        } else if (dialogType == ZmInMeetingReportDialogController.DialogType.removeAll) {
            ArrayList<Long> reportUserIds = ZmInMeetingReportMgr.getInstance().getDialogCtrl().getIds();
            for (int i = 0; i < reportUserIds.size(); ++i) {
                Long userId = reportUserIds.get(i);
                if (userId != null) {
                    removeUser(userId);
                }
            }
        }
    }

    private static void removeUser(long userId) {
        // Ids that ConfMgr no longer resolves to a user are skipped, so no command is sent for
        // them.
        if (ConfMgr.getInstance().getUserById(userId) == null) {
            return;
        }
        // 30: user command that removes the participant from the meeting
        ConfMgr.getInstance().handleUserCmd(30, userId);
    }


    /**
     * Restricts the display to ConfActivityNormal or PListActivity, matched by full class name,
     * within this process and as a single instance.
     */
    private static final class ReportDialogForegroundTask extends ForegroundTask {
        private ReportDialogForegroundTask() {
        }

        @Override
        public final boolean isValidActivity(@NonNull String activityName) {
            return ConfActivityNormal.class.getName().equals(activityName)
                    || PListActivity.class.getName().equals(activityName);
        }

        public final boolean isOtherProcessSupported() {
            return false;
        }

        public final boolean isMultipleInstancesAllowed() {
            return false;
        }

        public final void run(@Nullable final ZMActivity activity) {
            // A null activity does nothing, so the dialog is simply not shown.
            if (activity != null) {
                ReportParticipantsSuccessDialog.showIfNeeded(activity.getSupportFragmentManager());
            }

        }
    }
}
