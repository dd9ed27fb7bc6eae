// Stand-in for the native meeting engine's Java face: RecordMgr, cloud recording of the meeting.
// Start, pause, resume and stop go to standin.MeetingServer.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import standin.MeetingServer;

public class RecordMgr {
    private final ConfMgr mConfMgr;

    RecordMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    private MeetingServer.Meeting meeting() {
        return mConfMgr.meeting();
    }

    /** Only a host or co-host records to the cloud. */
    public boolean canStartCMR() {
        MeetingServer.Meeting m = meeting();
        return m != null && mConfMgr.amIHostOrCoHost();
    }

    public boolean canControlCMR() {
        MeetingServer.Meeting m = meeting();
        return m != null && mConfMgr.amIHostOrCoHost() && m.recordingNodeId != 0;
    }

    public boolean startCMR() {
        MeetingServer.Meeting m = meeting();
        if (!canStartCMR() || m.recordingNodeId != 0) {
            return false;
        }
        if (m.cloudStorageFull) {
            // The recording server refuses, after the call: the cloud storage is full.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> ConfUI.getInstance()
                    .onCheckCMRPrivilege(SSB_MC_RECORDER_MSG.SSB_MC_RECORDER_MSG_RECORDING_CMR_STORAGE_FULL, false));
            return true;
        }
        MeetingServer.get().startRecording(m.number, mConfMgr.me().nodeId);
        return true;
    }

    public boolean pauseCMR() {
        MeetingServer.Meeting m = meeting();
        if (!canControlCMR() || m.recordingPaused) {
            return false;
        }
        MeetingServer.get().pauseRecording(m.number, true);
        return true;
    }

    public boolean resumeCMR() {
        MeetingServer.Meeting m = meeting();
        if (!canControlCMR() || !m.recordingPaused) {
            return false;
        }
        MeetingServer.get().pauseRecording(m.number, false);
        return true;
    }

    public boolean stopRecord(boolean cloud) {
        MeetingServer.Meeting m = meeting();
        if (!canControlCMR()) {
            return false;
        }
        MeetingServer.get().stopRecording(m.number);
        return true;
    }

    public boolean isCMRInProgress() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.recordingNodeId != 0;
    }

    public boolean isCMRPaused() {
        MeetingServer.Meeting m = meeting();
        return m != null && m.recordingNodeId != 0 && m.recordingPaused;
    }

    public boolean recordingMeetingOnCloud() {
        return isCMRInProgress();
    }

    /** This user's own recording runs. */
    public boolean isRecordingInProgress() {
        MeetingServer.Meeting m = meeting();
        MeetingServer.Participant me = mConfMgr.me();
        return m != null && me != null && m.recordingNodeId == me.nodeId;
    }

    /** Someone records the meeting. */
    public boolean theMeetingisBeingRecording() {
        return isCMRInProgress();
    }

    /** The user agrees to stay in a recorded meeting. */
    public boolean agreeContinueRecording() {
        return meeting() != null;
    }

    /** The user refuses to stay in a recorded meeting: they leave it. */
    public boolean disagreeContinueRecording() {
        return mConfMgr.leaveConference();
    }
}
