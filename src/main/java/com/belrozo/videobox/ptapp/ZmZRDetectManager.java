/*
 * Tracks one room-detection request at a time and reports its outcome to registered listeners.
 * detectZoomRoom picks one of two paths. When cloud PBX or SIP phone is enabled, it hands the
 * request to PTApp and returns that request id. Otherwise it starts a local ultrasound detection
 * through IMAudioSessionMgr and keys it with a random UUID. The ultrasound state is held in
 * requestId, maxSeconds and startTime, and a non-null requestId is the only sign that a detection
 * is active. Results arrive through onUltraSoundDetectReturnPairCode or onDetectZoomRoom, which
 * pass them to the IZRDetectListener list until one handles them.
 */
package com.belrozo.videobox.ptapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.mm.IMAudioSessionMgr;
import com.belrozo.videobox.sip.client.AssistantAppClientMgr;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import java.util.UUID;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

public class ZmZRDetectManager {
    private static final String TAG = "ZmZRDetectManager";
    private static final int UltrasoundDetectionMaxTimeoutSeconds = 10;
    private String requestId;
    private Integer detectionResult;
    private String pairCode;
    /**
     * Timeout for the current ultrasound detection; 0 means none is set, and
     * resetUltrasoundDetectionData sets it back to 0.
     */
    private int maxSeconds;
    /**
     * Wall-clock milliseconds of the last reset, or of the last successful start while a timeout
     * was set; 0 disables the deadline check.
     */
    private long startTime;
    private static ZmZRDetectManager mInstance;
    @NonNull
    private ListenerList mZRDetectListenerList = new ListenerList();
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ZmZRDetectManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZmZRDetectManager();
        }

        return mInstance;
    }

    public interface IZRDetectListener extends IListener {
        /**
         * Return true to mark the result handled; dispatch stops at the first listener that does
         * so.
         */
        boolean onDetectZoomRoom(@Nullable String requestId, int result, @Nullable PTAppProtos.DetectZoomRoomResponse response);
    }

    public static class SimpleZRDetectListener implements IZRDetectListener {

        @Override
        public boolean onDetectZoomRoom(@Nullable String requestId, int result, @Nullable PTAppProtos.DetectZoomRoomResponse response) {
            // Declines every result, so dispatch moves on to the next listener.
            return false;
        }
    }

    public void addZRDetectListener(@Nullable IZRDetectListener listener) {
        if (listener == null) {
            return;
        }

        // Any earlier registration of this same instance is removed first, so adding it twice
        // still leaves one entry.
        IListener[] listeners = mZRDetectListenerList.getAll();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] != listener) {
                continue;
            }
            removeZRDetectListener((IZRDetectListener) listeners[i]);
        }
        mZRDetectListenerList.add(listener);
    }

    public void removeZRDetectListener(IZRDetectListener listener) {
        mZRDetectListenerList.remove(listener);
    }

    private boolean resetUltrasoundDetectionData(@Nullable String requestId) {
        ZMLog.i(TAG, "resetUltrasoundDetectionData  request id is " + requestId);
        // Refuses to overwrite a running detection or to start with an empty id; both cases return
        // false and leave the state unchanged.
        if (hasUltrasoundDetection()) {
            ZMLog.i(TAG, "resetUltrasoundDetectionData   the request id is empty ");
            return false;
        }

        if (TextUtils.isEmpty(requestId)) {
            ZMLog.i(TAG, "resetUltrasoundDetectionData  However there is an ultrasound"
                    + " detection request already. ");
            return false;
        }

        this.requestId = requestId;
        // No timeout applies until setUltrasoundDetectionParam supplies one.
        this.maxSeconds = 0;
        this.startTime = System.currentTimeMillis();
        return true;
    }

    public boolean hasUltrasoundDetection() {
        return (requestId != null);
    }

    public void destroyUltrasoundDetection() {
        ZMLog.i(TAG, "destroyUltrasoundDetection  ");
        if (!hasUltrasoundDetection()) {
            return;
        }
        // The audio side is stopped before the id is cleared, because stopUltraSoundDetection only
        // logs when no id is set.
        stopUltraSoundDetection();
        requestId = null;
    }

    public boolean stopUltraSoundDetection() {
        ZMLog.i(TAG, "StopUltraSoundDetection ");
        if (!hasUltrasoundDetection()) {
            ZMLog.e(TAG, "[StopUltraSoundDetection] try to stop the ultrasound detection. "
                    + "But from the perspective of CSIPAudioChannel the detection does not exists."
                    + " However the stop procedure still goes on");
        }
        // The native stop is issued whether or not a detection is recorded; a 0 return code counts
        // as success.
        boolean bRet = (IMAudioSessionMgr.getInstance().stopUltraSoundDetection() == 0);
        return bRet;
    }
    public boolean setUltrasoundDetectionParam(int maxSeconds) {
        ZMLog.i(TAG, "setUltrasoundDetectionParam max_seconds:" + maxSeconds);
        // A timeout can only be attached to an active detection, so this call must follow
        // resetUltrasoundDetectionData.
        if (!hasUltrasoundDetection()) {
            return false;
        }

        this.maxSeconds = maxSeconds;
        dumpUltrasoundDetectionData();
        return true;
    }

    public boolean StartUltraSoundDetection() {
        dumpUltrasoundDetectionData();
        boolean bRet = (IMAudioSessionMgr.getInstance().StartUltraSoundDetection() == 0);
        if (bRet) {
            // With a timeout set, the clock restarts from this successful start; with 0 it is left
            // as it was.
            if (maxSeconds != 0) {
                startTime = System.currentTimeMillis();
            }
        }
        else {
            // A failed start is followed by a stop, and requestId is left untouched.
            stopUltraSoundDetection();
        }
        return bRet;
    }

    private void CheckUltrasoundDetection() {
        if (!hasUltrasoundDetection()) {
            return;
        }
        // A zero timeout or a zero start time means no deadline is enforced.
        if (maxSeconds == 0 || startTime == 0) {
            return;
        }
        long elapsedSeconds = (System.currentTimeMillis() - startTime);
        // A negative difference, such as after the system clock moves back, is treated the same as
        // an overrun.
        if (elapsedSeconds > maxSeconds || (elapsedSeconds < 0)) {
            ZMLog.i(TAG, "CheckUltrasoundDetection overtime");
            // On overrun the detection is stopped and listeners get result 1 with no response.
            stopUltraSoundDetection();
            onDetectZoomRoom(requestId, 1, null);
        }
    }

    private void dumpUltrasoundDetectionData() {
        if (requestId == null) {
            ZMLog.i(TAG, "dumpUltrasoundDetectionData empty");
            return;
        }
        ZMLog.i(TAG, "[CSIPAudioChannel::DumpUltrasoundDetectionData]"
                + " the request id is " + requestId
                + " the pair_code is " + pairCode
                + " the timeout seconds is " + maxSeconds
                + " the start_time is " + startTime);
    }

    public void onUltraSoundDetectReturnPairCode(@Nullable String pairCode) {
        // An all-zero code while the timeout is nonzero and below 10 extends the wait by 2 instead
        // of ending it; for example, 3 grows to 5, 7, 9 and then 11, after which the next all-zero
        // code ends detection.
        if (TextUtils.equals(pairCode, "000000")) {
            ZMLog.i(TAG, "onUltraSoundDetectReturnPairCode  pair code is 000000,"
                    + " we'd continue to wait. now timeout: " + maxSeconds);
            if (maxSeconds != 0 && maxSeconds < 10) {
                maxSeconds += 2;
                return;
            }
        }
        // Any other code, or an all-zero code once the timeout is 0 or at least 10, ends the audio
        // detection.
        IMAudioSessionMgr.getInstance().stopUltraSoundDetection();
        AssistantAppClientMgr.a().c(false);
        AssistantAppClientMgr.a().i();

        ZMLog.e(TAG, "onUltraSoundDetectReturnPairCode  " + pairCode);
        // Without a recorded request, no listener is notified.
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        // Only an empty or all-zero code is reported here, as result 1 with no response.
        if (ZmStringUtils.isEmptyOrNull(pairCode) || TextUtils.equals(pairCode, "000000")) {
            onDetectZoomRoom(requestId, 1, null);
        }
    }

    public boolean onDetectZoomRoom(@Nullable String requestId, int result, @Nullable PTAppProtos.DetectZoomRoomResponse response) {
        // The log uses empty strings for the code and name when the response is null.
        ZMLog.i(TAG, "onDetectZoomRoom CODE:%s name:%s",
                response == null ? "" : response.getSharingCode(),
                response == null ? "" : response.getRoomName());
        AssistantAppClientMgr.a().c(false);

        CmmSIPCallManager.h();

        AssistantAppClientMgr.a().i();
        boolean ret = false;
        // Listeners are asked in list order; the first true return stops dispatch and becomes the
        // method result, and false means none handled it.
        IListener[] listeners = mZRDetectListenerList.getAll();
        if (listeners != null) {
            for (IListener l : listeners) {
                if (((IZRDetectListener) l).onDetectZoomRoom(requestId, result, response)) {
                    ret = true;
                    break;
                }
            }
        }

        // The handoff call is cleared after dispatch, whether or not a listener handled the
        // result.
        CmmSIPCallManager.h().setHandoffCall(null, null);
        return ret;
    }

    public boolean stopDetectingZoomRoom(@Nullable String requestId) {
        // A null or empty id returns false without touching any other state.
        if (ZmStringUtils.isEmptyOrNull(requestId)) {
            return false;
        }
        AssistantAppClientMgr.a().c(false);
        CmmSIPCallManager.h();
        AssistantAppClientMgr.a().i();
        // The result is PTApp's answer, and the handoff call is cleared afterwards either way.
        boolean ret = PTApp.getInstance().StopDetectingZoomRoom(requestId);
        CmmSIPCallManager.h().setHandoffCall(null, null);
        return ret;
    }

    public String detectZoomRoom(@Nullable String voipCode) {
        // On API 23 and above, a missing RECORD_AUDIO grant returns null before any detection
        // begins.
        if (Build.VERSION.SDK_INT >= 23) {
            Context ctx = VideoBoxApplication.getNonNullInstance();
            if (PackageManager.PERMISSION_GRANTED != ctx.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())) {
                ZMLog.e(TAG, "detectZoomRoom, require record audio permission failed.");
                return null;
            }
        }

        ZMLog.i(TAG, "detectZoomRoom start");
        String requestId = null;
        if (PTApp.getInstance().isCloudPBXEnable() || PTApp.getInstance().isSipPhoneEnabled()) {
            // 1 when a voip code is given, 0 otherwise
            int voipCodeFlag = 1;
            // Example: a null voipCode makes these setup calls and sends flag 0 to PTApp, while a
            // non-empty code skips them and sends 1.
            if (ZmStringUtils.isEmptyOrNull(voipCode)) {
                AssistantAppClientMgr.a().c(true);
                CmmSIPCallManager.h();
                AssistantAppClientMgr.a().j();
                voipCodeFlag = 0;
            }
            requestId = PTApp.getInstance().detectZoomRoom(voipCode, false, true, 1, voipCodeFlag);
            // An empty id from PTApp is returned as it is, after these two calls.
            if (TextUtils.isEmpty(requestId)) {
                CmmSIPCallManager.h();
                AssistantAppClientMgr.a().i();
            }
            ZMLog.i(TAG, "detectZoomRoom reqId %s, end", requestId);
        } else {
            // Any previous ultrasound detection is ended first, so resetUltrasoundDetectionData
            // accepts the new id.
            destroyUltrasoundDetection();
            if (IMAudioSessionMgr.getInstance().StartUltraSoundDetection() == 0) {
                // The UUID becomes the request id only after the native start returns 0; otherwise
                // null is returned.
                requestId = UUID.randomUUID().toString();
                resetUltrasoundDetectionData(requestId);
                // Gives the new detection a 3-second timeout, which
                // onUltraSoundDetectReturnPairCode may extend.
                setUltrasoundDetectionParam(3);
            }
        }
        return requestId;
    }
}
