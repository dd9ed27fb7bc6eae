/*
 * Subscribes to one user's video or share raw frames at a chosen resolution and forwards the
 * frames and on/off status to an IZoomSDKVideoRawDataDelegate. The constructor registers a
 * conference-status listener and creates the RTCVideoRawDataDelegate whose receive handle is
 * passed to the native helpers. mUserId, mRawDataType, mResolution and isSubscribed record the
 * active subscription. subscribe drops an earlier subscription for another user or type, and a
 * resolution change re-subscribes. Status event 1 unsubscribes and releases the native delegate,
 * after which subscribe returns Wrongusage.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;

import java.nio.ByteBuffer;

import us.zoom.internal.ErrorCodeMapping;
import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCVideoRawDataDelegate;

public class ZoomSDKRenderer implements IZoomSDKRenderer {
    private final static String TAG = ZoomSDKRenderer.class.getSimpleName();

    private RTCVideoRawDataDelegate rtcVideoRawDataDelegate;
    private IZoomSDKVideoRawDataDelegate delegate;
    /**
     * Also reset to 90P by every successful unSubscribe.
     */
    private ZoomSDKVideoResolution mResolution = ZoomSDKVideoResolution.VideoResolution_90P; //default resolution is 90P
    private ZoomSDKRawDataType mRawDataType;
    /**
     * Set to -1 when there is no subscription. Otherwise it holds the node ID actually subscribed,
     * with 0 already translated to the local node ID when that was possible.
     */
    private int mUserId = -1;

    /**
     * Only ever true after a successful native subscribe, and cleared by a successful unSubscribe.
     */
    private boolean isSubscribed = false;

    /**
     * Event 39 unsubscribes only when silent mode is on. Event 1 goes through onConfLeave, which
     * also removes this listener.
     */
    ConfUI.SimpleConfUIListener simpleConfUIListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onConfStatusChanged2(int event, long value) {
            if (event == 1) {
                onConfLeave();
            } else if (event == 39) {
                boolean isSilentModeOn = MeetingUtil.isInSilentMode();
                if (isSilentModeOn) {
                    //stop subscribe
                    unSubscribe();
                }
            }
            return true;
        }
    };

    /**
     * Once the native delegate is released and nulled here, both subscribe and unSubscribe on this
     * renderer return Wrongusage from then on.
     */
    private void onConfLeave() {
        //stop subscribe
        unSubscribe();

        //release ZoomSDKRenderer callback object
        if (rtcVideoRawDataDelegate != null) {
            rtcVideoRawDataDelegate.release();
            rtcVideoRawDataDelegate = null;
        }
        ConfUI.getInstance().removeListener(simpleConfUIListener);
    }

    /**
     * The status callbacks are forwarded whatever the subscribed type is. The frame callbacks
     * below are filtered by mRawDataType.
     */
    private RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = new RTCVideoRawDataDelegate.SimpleRTCVideoRawDataListener() {

        @Override
        public void onSubscribedVideoUserDataOn() {
            //on video subscribe, callback this method
            if (null != delegate) {
                delegate.onUserRawDataStatusChanged(IZoomSDKVideoRawDataDelegate.UserRawDataStatus.RawData_On);
            }
        }

        @Override
        public void onSubscribedVideoUserDataOff() {
            //on video subscribe and the current user's video stat is off, callback this method
            if (null != delegate) {
                delegate.onUserRawDataStatusChanged(IZoomSDKVideoRawDataDelegate.UserRawDataStatus.RawData_Off);
            }
        }

        @Override
        public void onSubscribedShareUserDataOff() {
            //on subscribe screen sharer, but screen sharer stop screen shared, will callback this method
            if (null != delegate) {
                delegate.onUserRawDataStatusChanged(IZoomSDKVideoRawDataDelegate.UserRawDataStatus.RawData_Off);
            }
        }

        @Override
        public void onSubscribedShareUserDataOn() {
            //on subscribe screen sharer, then screen sharer sharing screen, will callback this method
            if (null != delegate) {
                delegate.onUserRawDataStatusChanged(IZoomSDKVideoRawDataDelegate.UserRawDataStatus.RawData_On);
            }
        }

        // Video frames are dropped while the subscription is for share data, and share frames are
        // dropped while it is for video data.
        @Override
        public void onVideoRawDataReceived(ByteBuffer y, ByteBuffer u, ByteBuffer v, boolean hasIMG, int width, int height, int stride, long time) {
            //video raw data callback
            if (null != delegate && mRawDataType == ZoomSDKRawDataType.RAW_DATA_TYPE_VIDEO) {
                ZoomSDKVideoRawData rawData = new ZoomSDKVideoRawData(y, u, v, hasIMG, width, height, stride, 0, time);
                delegate.onVideoRawDataFrame(rawData);
            }
        }

        @Override
        public void onShareRawDataReceived(ByteBuffer y, ByteBuffer u, ByteBuffer v, boolean hasIMG, int width, int height, int stride, long time) {
            //sharing screen raw data callback
            if (null != delegate && mRawDataType == ZoomSDKRawDataType.RAW_DATA_TYPE_SHARE) {
                ZoomSDKVideoRawData rawData = new ZoomSDKVideoRawData(y, u, v, hasIMG, width, height, stride, 0, time);
                delegate.onVideoRawDataFrame(rawData);
            }
        }
    };

    public ZoomSDKRenderer(IZoomSDKVideoRawDataDelegate delegate) {
        this.delegate = delegate;
        ConfUI.getInstance().addListener(simpleConfUIListener);
        rtcVideoRawDataDelegate = new RTCVideoRawDataDelegate(listener);
    }

    /**
     * Ignores null and an unchanged value. When subscribed, it calls subscribe again with the
     * stored user and type. Because neither differs, subscribe skips its unSubscribe step and
     * calls the native helper again with the new resolution.
     */
    @Override
    public void setRawDataResolution(ZoomSDKVideoResolution resolution) {
        if (resolution == null) return;
        if (resolution != mResolution) {
            mResolution = resolution;
            //for call Subscribe only when resolution changed
            if (isSubscribed) {
                subscribe(mUserId, mRawDataType);
            }
        }
    }

    @Override
    public MobileRTCRawDataError subscribe(long userId, ZoomSDKRawDataType rawDataType) {
        if (MeetingUtil.isInSilentMode()) {
            return MobileRTCRawDataError.MobileRTCRawData_Wrongusage;
        }

        // The long ID is narrowed to int, so values outside the int range are truncated.
        int uid = (int) userId;
        RTCConference object = RTCConference.getInstance();
        if (null == object) {
            return MobileRTCRawDataError.MobileRTCRawData_Uninitialized;
        }
        if (rtcVideoRawDataDelegate == null) {
            return MobileRTCRawDataError.MobileRTCRawData_Wrongusage;
        }
        ZoomSDKVideoResolution resolution = mResolution;
        // This comparison runs before 0 is translated. A second subscribe(0) after a self
        // subscription therefore sees the stored local node ID, which is not 0, and unsubscribes
        // first.
        if (mUserId >= 0 && mUserId != uid) {
            // unSubscribe last subscribe the same data type.
            unSubscribe();
        } else if (mRawDataType != null && mRawDataType != rawDataType) {
            // unSubscribe last subscribe before subscribe new rawDataType
            unSubscribe();
        }
        mResolution = resolution;

        //When the user ID is 0, call it locally
        if (uid == 0 && ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING) {
            ConfMgr confMgr = ConfMgr.getInstance();
            if (confMgr.getVideoObj() != null && confMgr.getMyself() != null) {
                uid = (int) confMgr.getMyself().getNodeId();
            }
        }
        // If rawDataType matches neither branch below, no helper is called and this success value
        // is what gets mapped and returned.
        int subscribeResult = MobileRTCRawDataError.MobileRTCRawData_Success.ordinal();
        int rawDataResolution = mResolution.getValue();
        if (rawDataType == ZoomSDKRawDataType.RAW_DATA_TYPE_VIDEO) {
            subscribeResult = object.getVideoRawDataHelper().subscribe(uid, rawDataResolution, rtcVideoRawDataDelegate.getRecevHandle());
        } else if (rawDataType == ZoomSDKRawDataType.RAW_DATA_TYPE_SHARE) {
            subscribeResult = object.getShareRawDataHelper().subscribe(uid, rawDataResolution, rtcVideoRawDataDelegate.getRecevHandle());
        }

        // State changes only on success. On failure, whatever unSubscribe already cleared stays
        // cleared.
        if (subscribeResult == MobileRTCRawDataError.MobileRTCRawData_Success.ordinal()) {
            mUserId = uid;
            mRawDataType = rawDataType;
            isSubscribed = true;
        }
        return ErrorCodeMapping.mapping(subscribeResult);
    }

    @Override
    public MobileRTCRawDataError unSubscribe() {
        RTCConference object = RTCConference.getInstance();
        if (object == null
                || mRawDataType == null) {
            return MobileRTCRawDataError.MobileRTCRawData_Uninitialized;
        }
        if (!isSubscribed) {
            return MobileRTCRawDataError.MobileRTCRawData_Success;
        }

        if (rtcVideoRawDataDelegate == null) {
            return MobileRTCRawDataError.MobileRTCRawData_Wrongusage;
        }
        int unSubscribeResult = MobileRTCSDKError.SDKERR_SUCCESS.ordinal();
        // uid 0 mean self view
        if (mUserId == 0) {
            ConfMgr confMgr = ConfMgr.getInstance();
            if (confMgr != null) {
                CmmUser cmmUser = confMgr.getMyself();
                if (cmmUser != null) {
                    mUserId = (int) cmmUser.getNodeId();
                }
            }
        }
        if (mRawDataType == ZoomSDKRawDataType.RAW_DATA_TYPE_VIDEO) {
            unSubscribeResult = object.getVideoRawDataHelper().unSubscribe(mUserId, rtcVideoRawDataDelegate.getRecevHandle());
        } else if (mRawDataType == ZoomSDKRawDataType.RAW_DATA_TYPE_SHARE) {
            unSubscribeResult = object.getShareRawDataHelper().unSubscribe(mUserId, rtcVideoRawDataDelegate.getRecevHandle());
        }
        // On success the renderer returns to its initial state: no user, no type and the 90P
        // resolution.
        if (unSubscribeResult == MobileRTCSDKError.SDKERR_SUCCESS.ordinal()) {
            isSubscribed = false;
            mUserId = -1;
            mRawDataType = null;
            // A successful unsubscribe also resets the resolution to the 90P default; subscribe
            // keeps the chosen one when it drops a previous subscription itself.
            mResolution = ZoomSDKVideoResolution.VideoResolution_90P;
        }
        return ErrorCodeMapping.mapping(unSubscribeResult);
    }

    @Override
    public ZoomSDKVideoResolution getResolution() {
        return mResolution;
    }

    @Override
    public ZoomSDKRawDataType getRawDataType() {
        return mRawDataType;
    }

    /**
     * The value is the resolved node ID, not necessarily the ID passed to subscribe, and -1 when
     * there is no subscription.
     */
    @Override
    public long getUserId() {
        return mUserId;
    }

    /**
     * Releases the native delegate when the object is collected, unless onConfLeave has already
     * released it.
     */
    @Override
    protected void finalize() throws Throwable {
        if (rtcVideoRawDataDelegate != null) {
            rtcVideoRawDataDelegate.release();
            rtcVideoRawDataDelegate = null;
        }
        super.finalize();
    }
}
