/*
 * A single process-wide coordinator for the in-meeting report flow. startReport resets the three
 * controllers and opens the participant chooser. Each controller's done() calls onComplete, which
 * moves the flow forward: chosen users lead to the issues screen, issues lead to an optional
 * background send plus the result dialog, and the dialog step resets everything. The controllers
 * are created lazily and shared through this singleton, so every screen sees the same chosen users
 * and issue data until cleanUp runs.
 */
package com.belrozo.videobox.confapp.meeting.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.dialog.ReportParticipantsSuccessDialog;
import com.belrozo.videobox.fragment.ChooseReportParticipantFragment;
import com.belrozo.videobox.fragment.ReportIssuesFragment;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmThreadUtils;
import us.zoom.videomeetings.R;

public class ZmInMeetingReportMgr {

    private static final String TAG = "ZmInMeetingReportMgr";
    private static final ZmInMeetingReportMgr ourInstance = new ZmInMeetingReportMgr();

    @Nullable
    private ZmInMeetingReportUsersController mInMeetingReportUsersController;

    @Nullable
    private ZmInMeetingReportIssuesController mInMeetingReportIssuesController;

    @Nullable
    private ZmInMeetingReportDialogController mInMeetingReportDialogController;

    public static ZmInMeetingReportMgr getInstance() {
        return ourInstance;
    }

    private ZmInMeetingReportMgr() {
    }

    public ZmInMeetingReportUsersController getUserCtrl() {
        if (mInMeetingReportUsersController == null) {
            mInMeetingReportUsersController = new ZmInMeetingReportUsersController();
        }
        return mInMeetingReportUsersController;
    }

    public ZmInMeetingReportIssuesController getIssueCtrl() {
        if (mInMeetingReportIssuesController == null) {
            mInMeetingReportIssuesController = new ZmInMeetingReportIssuesController();
        }
        return mInMeetingReportIssuesController;
    }

    public ZmInMeetingReportDialogController getDialogCtrl() {
        if (mInMeetingReportDialogController == null) {
            mInMeetingReportDialogController = new ZmInMeetingReportDialogController();
        }
        return mInMeetingReportDialogController;
    }

    /**
     * Returns false unconditionally.
     */
    public boolean isReportEnable() {
        return false;
    }


    public void startReport(@Nullable Activity activity) {
        cleanUp();
        startChooseParticipants(activity);
    }

    /**
     * A single non-empty input is enough. For example, no chosen users but a non-empty brief
     * message returns true. Only when all four inputs are empty does a report count as having no
     * data.
     */
    public boolean isDataComplete() {
        if (getUserCtrl().getChosenUsersSet().size() > 0) {
            return true;
        }
        if (getIssueCtrl().getChosenIssues() != 0) {
            return true;
        }

        if (!ZmStringUtils.isEmptyOrNull(getIssueCtrl().getMsgBrief())) {
            return true;
        }

        if (getIssueCtrl().getChosenImagesList().size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Announces nothing unless spoken feedback is on. The selected or not-selected string is
     * chosen from isChecked, with the option's name filled in.
     */
    public void announceOnClickOption(@NonNull View v, @NonNull String name, boolean isChecked) {
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
            ZmAccessibilityUtils.announceForAccessibilityCompat(
                    v, isChecked ? context
                            .getString(R.string.zm_accessibility_region_country_code_selected_46328, name)
                            :
                            context.getString(R.string.zm_accessibility_region_country_code_not_selected_46328, name));
        }
    }

    /**
     * The controller type picks the next step. In the issues branch, the sending task's
     * constructor reads the controller data on the calling thread, before the new thread starts.
     * The result dialog is shown even when nothing was sent.
     */
    void onComplete(Object object) {
        if (object instanceof ZmInMeetingReportUsersController) {
            // The issues screen opens with the context held by the user controller.
            startChooseIssues(getUserCtrl().getContext());
        } else if (object instanceof ZmInMeetingReportIssuesController) {
            if(isDataComplete()){
                ZmThreadUtils.runOnNewThread(new ZmInMeetingReportSendingTask());
            }
            showResultDialog();
        } else if (object instanceof  ZmInMeetingReportDialogController) {
            // Finishing the removal dialog ends the flow, so all collected data is reset.
            cleanUp();
        }
    }

    private void startChooseParticipants(@Nullable Context context) {
        ChooseReportParticipantFragment.start(context);
    }

    private void startChooseIssues(@Nullable Context context) {
        ReportIssuesFragment.show(context);
    }

    private void showResultDialog() {
        ReportParticipantsSuccessDialog.showInForeground();
    }

    /**
     * Each getter creates its controller if needed, so this never meets a null controller.
     */
    private void cleanUp() {
        getUserCtrl().cleanUp();
        getIssueCtrl().cleanUp();
        getDialogCtrl().cleanUp();
    }

}
