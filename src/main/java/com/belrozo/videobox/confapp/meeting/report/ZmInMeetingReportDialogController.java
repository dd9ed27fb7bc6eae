/*
 * Decides which removal prompt follows a report. It reads the chosen set from the shared user
 * controller, skips anyone marked as left, and records the prompt type along with a target name
 * and id. done() hands control back to the manager, which then resets every controller, and
 * cleanUp restores the defaults here.
 */
package com.belrozo.videobox.confapp.meeting.report;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;

public class ZmInMeetingReportDialogController extends ZmBaseInMeetingReportController{

    public enum DialogType {
        removeNone,
        removeOne,
        removeAll,
    }

    @NonNull
    private DialogType mType = DialogType.removeNone;
    @NonNull
    private String mTargetName = "";
    private long mTargetId;
    @NonNull
    private ArrayList<Long> mTargetIds = new ArrayList<>();

    @Override
    public void done() {
        ZmInMeetingReportMgr.getInstance().onComplete(this);
    }

    @Override
    public void cleanUp() {
        mType = DialogType.removeNone;
        mTargetName = "";
        mTargetId = 0;
        mTargetIds = new ArrayList<>();
    }

    /**
     * The target fields are set only for users who are still present. mTargetIds is emptied only
     * by cleanUp, so a second call before a reset appends the same ids again.
     */
    public DialogType parseDialogType() {
        HashSet<ChooseReportParticipantItem> chosenUsers =
                ZmInMeetingReportMgr.getInstance().getUserCtrl().getChosenUsersSet();
        int size = chosenUsers.size();
        if (size == 0) {
            mType = DialogType.removeNone;
        } else if (size == 1) {
            ChooseReportParticipantItem item = chosenUsers.iterator().next();

            // A null entry in the set counts as no target, and the method returns before the
            // shared return at the end.
            if (item == null) {
                mType = DialogType.removeNone;
                return mType;
            }

            // A single chosen user who has already left cannot be removed, so no prompt is
            // offered.
            if (item.isLeftUser()) {
                mType = DialogType.removeNone;
            } else {
                mType = DialogType.removeOne;
                mTargetName = item.getScreenName();
                mTargetId = item.getUserId();
            }
        } else {
            // With several chosen users, the ones marked as left are skipped. For example, three
            // chosen with one left gives count 2 and removeAll, with both ids in mTargetIds. The
            // name and id end up being those of the last remaining user in the set's iteration
            // order.
            int count = 0;
            for (ChooseReportParticipantItem item : chosenUsers) {
                if (item == null || item.isLeftUser()) {
                    continue;
                }
                count++;
                mTargetId = item.getUserId();
                mTargetName = item.getScreenName();
                mTargetIds.add(item.getUserId());
            }

            if (count == 0) {
                mType = DialogType.removeNone;
            } else if (count == 1) {
                // Only one chosen user is still present, so the name and id set in the loop are
                // that user's, and a single-target prompt is used.
                mType = DialogType.removeOne;
            } else {
                mType = DialogType.removeAll;
            }
        }

        return mType;
    }

    @NonNull
    public DialogType getDialogType() {
        return mType;
    }

    @NonNull
    public String getName() {
        return mTargetName;
    }

    public long getId() {
        return mTargetId;
    }

    @NonNull
    public ArrayList<Long> getIds() {
        return mTargetIds;
    }
}
