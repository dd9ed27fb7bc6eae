/*
 * Wraps the conference's record manager so SDK callers can query and control cloud recording.
 * Every method first checks that the conference is available and that the record manager exists,
 * and only then answers the query or forwards the action. Queries return false when any check
 * fails, while actions turn each failed check into an error code. Start, stop, pause and resume
 * also require the local user to pass canManageCloudRecord. Start additionally asks the record
 * manager's canStartCMR, and pause and resume ask canControlCMR, before acting.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RecordMgr;

final class CloudRecordControllerImpl implements InMeetingCloudRecordController {

    @Override
    public final boolean isCloudRecordEnabled() {
        // An unavailable conference is reported as recording not enabled rather than as an error.
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null) {
            return false;
        }
        if (!recordMgr.canStartCMR()) {
            return false;
        }
        return true;
    }

    @Override
    public final MobileRTCSDKError startCloudRecord() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // The role check runs before the record manager is fetched, so a user who is not host or
        // co-host gets SDKERR_NO_PERMISSION even when the manager is missing.
        if (!canManageCloudRecord()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;

        // A refusal before the call is reported as SDKERR_NO_PERMISSION, while a false return from
        // startCMR itself becomes SDKERR_OTHER_ERROR, so callers can tell a rule from a failure.
        if (!recordMgr.canStartCMR()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!recordMgr.startCMR()) {
            return  MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    @Override
    public final MobileRTCSDKError stopCloudRecord() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!canManageCloudRecord()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        // stopRecord receives the current isCMRInProgress value. Unlike start, pause and resume,
        // stop asks the record manager for no permission of its own, so only the role check above
        // gates it.
        boolean result = recordMgr.stopRecord(recordMgr.isCMRInProgress());
        if (!result) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    @Override
    public final MobileRTCSDKError pauseCloudRecord() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!canManageCloudRecord()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        // Pause and resume share canControlCMR as their gate, not the canStartCMR check used by
        // start.
        if (!recordMgr.canControlCMR()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!recordMgr.pauseCMR()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    @Override
    public final MobileRTCSDKError resumeCloudRecord() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!canManageCloudRecord()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (!recordMgr.canControlCMR()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!recordMgr.resumeCMR()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * This and the three queries after it differ only in which record manager flag they return;
     * each gives false when the conference or manager is unavailable.
     */
    @Override
    public final boolean isCloudRecordInProgress() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return false;
        return recordMgr.isCMRInProgress();
    }

    @Override
    public final boolean isCloudRecordPaused() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return false;
        return recordMgr.isCMRPaused();
    }

    @Override
    public final boolean isMeetingBeingRecording() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return false;
        return recordMgr.theMeetingisBeingRecording();
    }

    @Override
    public final boolean isRecordingMeetingOnCloud() {
        if (!MeetingUtil.isConfAvailable(true)) {
            return false;
        }
        RecordMgr recordMgr =  ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null)
            return false;
        return recordMgr.recordingMeetingOnCloud();
    }

    /**
     * Only a non-null user who is host or co-host and is not a BO moderator passes, so a host who
     * is also a BO moderator is refused, as is a missing self user.
     */
    private static boolean canManageCloudRecord() {
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user != null && (user.isHost()||user.isCoHost()) && !user.isBOModerator())
            return true;
        return false;
    }
}
