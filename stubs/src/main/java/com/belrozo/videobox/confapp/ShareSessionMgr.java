// Stand-in for the native meeting engine's Java face: ShareSessionMgr, screen or content sharing in
// the meeting. Starting and stopping go to standin.MeetingServer; remote control and annotation
// are kept as state. No capture, no frames.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoSize;

import standin.MeetingServer;

public class ShareSessionMgr {
    private final ConfMgr mConfMgr;
    private boolean mCaptureReady;
    private boolean mAttendeeAnnotationDisabled;
    private long mRemoteControlUser;

    ShareSessionMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    /** The server reports who shares now (0: nobody). */
    void onServerShare(long sharingNodeId) {
        if (sharingNodeId == 0) {
            mRemoteControlUser = 0;
        }
        ConfUI.getInstance().onUserStatusChanged(52, sharingNodeId, 0);
        if (sharingNodeId != 0) {
            ZoomShareUI.getInstance().OnShareSourceAnnotationSupportPropertyChanged(sharingNodeId, true);
        }
    }

    public long getActiveUserID() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        return m == null ? 0 : m.sharingNodeId;
    }

    /** 0 none, 1 starting, 2 this user shares, 3 viewing another's share. */
    public int getShareStatus() {
        MeetingServer.Participant me = mConfMgr.me();
        long active = getActiveUserID();
        if (me == null || active == 0) {
            return 0;
        }
        return active == me.nodeId ? 2 : 3;
    }

    /** The captured content is ready to be sent (true) or not. */
    public boolean setCaptureObject(boolean ready) {
        mCaptureReady = ready;
        return true;
    }

    public boolean startShare() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null || me.isWebinarAttendee()) {
            return false;
        }
        if (m.shareLocked && m.sharingNodeId != 0 && m.sharingNodeId != me.nodeId && !mConfMgr.amIHostOrCoHost()) {
            return false;
        }
        MeetingServer.get().startShare(m.number, me.nodeId);
        return true;
    }

    public boolean stopShare() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null || m.sharingNodeId != me.nodeId) {
            return false;
        }
        MeetingServer.get().stopShare(m.number);
        return true;
    }

    @Nullable
    public VideoSize getShareDataResolution(long nodeId) {
        return nodeId != 0 && nodeId == getActiveUserID() ? new VideoSize(1280, 720) : null;
    }

    public boolean isPPTShare() {
        return false;
    }

    public boolean isVideoMergedOnShare() {
        return false;
    }

    public boolean senderSupportAnnotation(long nodeId) {
        return nodeId != 0 && nodeId == getActiveUserID();
    }

    public boolean senderSupportAnnotation(int nodeId) {
        return senderSupportAnnotation((long) nodeId);
    }

    public boolean isAttendeeAnnotationDisabledForMySharedContent() {
        return mAttendeeAnnotationDisabled;
    }

    public boolean DisableAttendeeAnnotationForMySharedContent(boolean disable) {
        if (getShareStatus() != 2) {
            return false;
        }
        mAttendeeAnnotationDisabled = disable;
        return true;
    }

    @Nullable
    public ShareRenderUnit createSDKShareUnit(int glWidth, int glHeight, RendererUnitInfo unitInfo, int sessionId) {
        return mConfMgr.isConfConnected() ? new ShareRenderUnit(unitInfo, glWidth, glHeight, sessionId) : null;
    }

    // ---- remote control of the shared screen ----

    public boolean hasRemoteControlPrivilegeWithUserId(long nodeId) {
        return nodeId != 0 && nodeId == mRemoteControlUser;
    }

    /** Takes control of the sharer's screen; granted when viewing a share. */
    public boolean startRemoteControl() {
        MeetingServer.Participant me = mConfMgr.me();
        if (me == null || getShareStatus() != 3) {
            return false;
        }
        mRemoteControlUser = getActiveUserID();
        ConfUI.getInstance().onUserStatusChanged(57, mRemoteControlUser, 1);
        return true;
    }

    /** Takes back control of the sharer's screen for this user (after someone else took it). */
    public boolean grabRemoteControl(long nodeId) {
        MeetingServer.Participant me = mConfMgr.me();
        if (me == null || me.nodeId != nodeId || getShareStatus() != 3 || mRemoteControlUser == 0) {
            return false;
        }
        mRemoteControlUser = getActiveUserID();
        return true;
    }

    /** Whether nodeId (this user) controls the shared screen now. */
    public boolean isRemoteController(long nodeId) {
        MeetingServer.Participant me = mConfMgr.me();
        return me != null && me.nodeId == nodeId && controlling();
    }

    private boolean controlling() {
        return mRemoteControlUser != 0 && mRemoteControlUser == getActiveUserID();
    }

    public boolean remoteControlSingleTap(float x, float y) {
        return controlling();
    }

    public boolean remoteControlDoubleTap(float x, float y) {
        return controlling();
    }

    public boolean remoteControlLongPress(float x, float y) {
        return controlling();
    }

    public boolean remoteControlDoubleScroll(float dx, float dy) {
        return controlling();
    }

    public boolean remoteControlSingleMove(float x, float y) {
        return controlling();
    }

    public boolean remoteControlCharInput(String text) {
        return controlling() && text != null;
    }

    public boolean remoteControlKeyInput(int keyCode) {
        return controlling();
    }
}
