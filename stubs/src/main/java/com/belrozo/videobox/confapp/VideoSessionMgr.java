// Stand-in for the native meeting engine's Java face: VideoSessionMgr, the user's camera and the
// video units of the meeting. Starting or stopping the user's video goes to standin.MeetingServer;
// cameras are the device's (Camera API numbering); units keep their layout. No capture, no frames.
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;
import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.sdk.VideoUnitRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.MeetingServer;

public class VideoSessionMgr {
    private final ConfMgr mConfMgr;
    private String mCameraId;
    private final Map<Long, Long> mPreviews = new HashMap<>();
    private final Map<Long, Long> mShownUsers = new HashMap<>();
    private final Map<Long, Integer> mBackgrounds = new HashMap<>();
    private final Map<Long, Integer> mAspectModes = new HashMap<>();
    private final Map<Long, List<Long>> mPics = new HashMap<>();
    private final List<VideoUnitRenderer> mUnits = new ArrayList<>();
    private long mNextHandle = 1;
    private long mNextPic = 1;
    private boolean mManualMode;
    private long mSelectedUser;
    private boolean mLeadShipMode;
    private long mLeader;
    private boolean mNeverConfirmPrivacy;
    private boolean mEnable180p = true;
    private int mRotation;

    VideoSessionMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    void reset() {
        mPreviews.clear();
        mShownUsers.clear();
        mBackgrounds.clear();
        mAspectModes.clear();
        mPics.clear();
        mUnits.clear();
        mManualMode = false;
        mSelectedUser = 0;
        mLeadShipMode = false;
        mCameraId = null;
    }

    // ---- my video ----

    public boolean isVideoStarted() {
        MeetingServer.Participant me = mConfMgr.me();
        return me != null && me.videoOn;
    }

    public boolean startMyVideo(long handle) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null || getNumberOfCameras() == 0 || !mConfMgr.canUnmuteMyVideo()) {
            return false;
        }
        MeetingServer.get().setVideo(m.number, me.nodeId, true);
        return true;
    }

    public boolean stopMyVideo(long handle) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null || !me.videoOn) {
            return false;
        }
        MeetingServer.get().setVideo(m.number, me.nodeId, false);
        return true;
    }

    @Nullable
    public VideoSize getMyVideoSize() {
        return isVideoStarted() || isPreviewing() ? new VideoSize(640, 360) : null;
    }

    public boolean isPreviewing() {
        return !mPreviews.isEmpty();
    }

    public boolean startPreviewDevice(long renderer, String deviceId) {
        if (deviceId == null || getNumberOfCameras() == 0) {
            return false;
        }
        mPreviews.put(renderer, 1L);
        mCameraId = deviceId;
        return true;
    }

    public void stopPreviewDevice(long renderer) {
        mPreviews.remove(renderer);
    }

    // ---- cameras ----

    public int getNumberOfCameras() {
        return NydusUtil.getNumberOfCameras();
    }

    @NonNull
    public List<MediaDevice> getCamList() {
        List<MediaDevice> list = new ArrayList<>();
        String selected = getDefaultCameraToUse();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            String id = String.valueOf(i);
            Camera.CameraInfo info = new Camera.CameraInfo();
            NydusUtil.getCameraInfo(i, info);
            String name = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
            list.add(new MediaDevice(id, name, id.equals(selected)));
        }
        return list;
    }

    /** The camera in use: the one switched to, else the front camera when there is one, else the first. */
    @Nullable
    public String getDefaultDevice() {
        if (getNumberOfCameras() == 0) {
            return null;
        }
        int front = NydusUtil.getFrontCameraId();
        return mCameraId != null ? mCameraId : String.valueOf(front >= 0 ? front : 0);
    }

    @Nullable
    public String getDefaultCameraToUse() {
        return mCameraId != null ? mCameraId : getDefaultDevice();
    }

    public boolean switchCamera(String deviceId) {
        if (deviceId == null) {
            return false;
        }
        int id;
        try {
            id = Integer.parseInt(deviceId);
        } catch (NumberFormatException e) {
            return false;
        }
        if (id < 0 || id >= getNumberOfCameras()) {
            return false;
        }
        mCameraId = deviceId;
        return true;
    }

    public boolean switchToNextCam() {
        int count = getNumberOfCameras();
        if (count < 2) {
            return false;
        }
        String current = getDefaultCameraToUse();
        int next = (current == null ? 0 : Integer.parseInt(current) + 1) % count;
        return switchCamera(String.valueOf(next));
    }

    /** rotation: the screen rotation (0–3); the engine turns the captured image to match. */
    public boolean rotateDevice(int rotation, long handle) {
        mRotation = rotation;
        return true;
    }

    public void enable180p(boolean enable) {
        mEnable180p = enable;
    }

    // ---- far-end camera control ----

    /** Lets nodeId, who asked, steer this user's camera. */
    public boolean approveFeccControl(long nodeId) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null) {
            return false;
        }
        MeetingServer.get().approveCameraControl(m.number, me.nodeId, nodeId);
        return true;
    }

    /** Steers nodeId's camera: type 1 start, 2 keep moving, 3 stop; motion an SSB_MC_FECC_PTZF_MOTION_TYPE code. */
    public boolean feccControl(long nodeId, int type, int motion) {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        return m != null && me != null && MeetingServer.get().moveCamera(m.number, me.nodeId, nodeId, type, motion);
    }

    // ---- whose video shows ----

    /** The user the active (speaker) view shows: the one sharing, a raised talker, else the first other. */
    public long getActiveUserID() {
        MeetingServer.Meeting m = mConfMgr.meeting();
        MeetingServer.Participant me = mConfMgr.me();
        if (m == null || me == null) {
            return 0;
        }
        if (mLeadShipMode && mLeader != 0) {
            return mLeader;
        }
        for (MeetingServer.Participant p : m.present()) {
            if (p != me && !p.waiting && !p.isWebinarAttendee() && p.videoOn) {
                return p.nodeId;
            }
        }
        for (MeetingServer.Participant p : m.present()) {
            if (p != me && !p.waiting && !p.isWebinarAttendee()) {
                return p.nodeId;
            }
        }
        return me.nodeId;
    }

    /** The active video user (true) or active speaker (false) of the deck. */
    public long getActiveDeckUserID(boolean video) {
        return getActiveUserID();
    }

    public boolean isSameVideo(long nodeId1, long nodeId2) {
        return nodeId1 == nodeId2;
    }

    /** 0 no video, 1 video from a camera. */
    public int getVideoTypeByID(long nodeId) {
        CmmUser u = mConfMgr.getUserById(nodeId);
        return u != null && u.getVideoStatusObj().getIsSending() ? 1 : 0;
    }

    /** Whether video of the user could be received now. */
    public boolean querySubStatus(long nodeId) {
        CmmUser u = mConfMgr.getUserById(nodeId);
        return u != null && u.getVideoStatusObj().getIsSending();
    }

    public boolean hideNoVideoUserInWallView() {
        return false;
    }

    public boolean isManualMode() {
        return mManualMode;
    }

    /** Pins (on) or unpins a user's video in this user's view. */
    public boolean setManualMode(boolean on, long nodeId) {
        if (on && mConfMgr.getUserById(nodeId) == null) {
            return false;
        }
        mManualMode = on;
        mSelectedUser = on ? nodeId : 0;
        ConfUI.getInstance().onUserStatusChanged(10, getActiveUserID(), 0);
        return true;
    }

    public long getSelectedUser() {
        return mSelectedUser;
    }

    public boolean isSelectedUser(long nodeId) {
        return mManualMode && mSelectedUser == nodeId;
    }

    public boolean isLeadShipMode() {
        return mLeadShipMode;
    }

    public boolean isLeaderofLeadMode(long nodeId) {
        return mLeadShipMode && mLeader == nodeId;
    }

    /** Spotlights (on) a user's video for everyone; only a host or co-host may. */
    public boolean setLeadShipMode(boolean on, long nodeId) {
        if (!mConfMgr.amIHostOrCoHost() || (on && mConfMgr.getUserById(nodeId) == null)) {
            return false;
        }
        mLeadShipMode = on;
        mLeader = on ? nodeId : 0;
        ConfUI.getInstance().onConfStatusChanged2(21, on ? 1 : 0);
        ConfUI.getInstance().onUserStatusChanged(10, getActiveUserID(), 0);
        return true;
    }

    public boolean neverConfirmVideoPrivacyWhenJoinMeeting() {
        return mNeverConfirmPrivacy;
    }

    public void setNeverConfirmVideoPrivacyWhenJoinMeeting(boolean never) {
        mNeverConfirmPrivacy = never;
    }

    // ---- render units ----

    @Nullable
    public VideoUnitRenderer createVideoUnit(boolean isLocalPreview, int glWidth, int glHeight,
            RendererUnitInfo unitInfo, int sessionId) {
        if (!mConfMgr.isConfConnected()) {
            return null;
        }
        VideoUnitRenderer unit = new VideoUnitRenderer(isLocalPreview, mNextHandle++, unitInfo);
        unit.onGLViewSizeChanged(glWidth, glHeight);
        mUnits.add(unit);
        return unit;
    }

    public void destroyVideoUnit(VideoUnitRenderer unit) {
        if (unit != null && mUnits.remove(unit)) {
            mShownUsers.remove(unit.getRendererInfo());
            mPics.remove(unit.getRendererInfo());
            mAspectModes.remove(unit.getRendererInfo());
        }
    }

    @NonNull
    public GLImage createGLImage(RendererUnitInfo unitInfo) {
        return new GLImage(unitInfo);
    }

    public boolean showActiveVideo(long renderer, long nodeId, int density) {
        mShownUsers.put(renderer, nodeId);
        return true;
    }

    public boolean showAttendeeVideo(long renderer, long nodeId, int density, boolean small) {
        mShownUsers.put(renderer, nodeId);
        return true;
    }

    public boolean stopShowVideo(long renderer) {
        return mShownUsers.remove(renderer) != null;
    }

    public void clearRenderer(long renderer) {
        mShownUsers.remove(renderer);
    }

    public void setRendererBackgroudColor(long renderer, int color) {
        mBackgrounds.put(renderer, color);
    }

    /** How a unit fits video of another shape (the SDK's aspect modes: original, full filled, ...). */
    public void setAspectMode(long renderer, int aspectMode) {
        mAspectModes.put(renderer, aspectMode);
    }

    public void glViewSizeChanged(long renderer, int glWidth, int glHeight) {
    }

    public void updateUnitLayout(long renderer, int glWidth, int glHeight, RendererUnitInfo unitInfo) {
    }

    /** Places a picture (avatar, badge) over a unit; returns its handle. */
    public long addPic(long renderer, int layer, Bitmap bitmap, int alpha, int zOrder, int left, int top,
            int right, int bottom) {
        if (bitmap == null) {
            return 0;
        }
        long pic = mNextPic++;
        List<Long> pics = mPics.get(renderer);
        if (pics == null) {
            pics = new ArrayList<>();
            mPics.put(renderer, pics);
        }
        pics.add(pic);
        return pic;
    }

    /** Moves a unit's picture of a layer (border, badge); returns its handle, 0 when there is none. */
    public long movePic2(long renderer, int layer, int left, int top, int right, int bottom) {
        List<Long> pics = mPics.get(renderer);
        if (pics == null) {
            pics = new ArrayList<>();
            mPics.put(renderer, pics);
        }
        long pic = mNextPic++;
        pics.add(pic);
        return pic;
    }

    public boolean removePic(long renderer, int layer) {
        return mPics.remove(renderer) != null;
    }
}
