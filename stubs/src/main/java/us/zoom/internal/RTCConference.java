// Stand-in for the native meeting engine's Java face: RTCConference, the engine's raw-data access
// (video, share and audio frames of a meeting). The stand-in has no media: a subscription to a user
// who sends video is accepted and kept, but no frame ever arrives.
package us.zoom.internal;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.HashMap;
import java.util.Map;

public class RTCConference {
    /** Result codes: 0 success, 1 not in a meeting, 2 no such user or nothing to receive, 3 not subscribed. */
    static final int OK = 0;
    static final int NOT_IN_MEETING = 1;
    static final int NO_SOURCE = 2;
    static final int NOT_SUBSCRIBED = 3;

    private static RTCConference instance;

    private boolean mAudioHeap;
    private boolean mVideoHeap;
    private boolean mShareHeap;
    private final VideoRawDataHelper mVideoHelper = new VideoRawDataHelper(false);
    private final VideoRawDataHelper mShareHelper = new VideoRawDataHelper(true);
    private final AudioRawDataHelper mAudioHelper = new AudioRawDataHelper();

    public static synchronized RTCConference getInstance() {
        if (instance == null) {
            instance = new RTCConference();
        }
        return instance;
    }

    public void setAudioRawDataMemoryModeHeap(boolean heap) {
        mAudioHeap = heap;
    }

    public void setVideoRawDataMemoryModeHeap(boolean heap) {
        mVideoHeap = heap;
    }

    public void setShareRawDataMemoryModeHeap(boolean heap) {
        mShareHeap = heap;
    }

    public VideoRawDataHelper getVideoRawDataHelper() {
        return mVideoHelper;
    }

    public VideoRawDataHelper getShareRawDataHelper() {
        return mShareHelper;
    }

    public AudioRawDataHelper getAudioRawDataHelper() {
        return mAudioHelper;
    }

    /** Subscriptions to one user's video or share frames, by receiver handle. */
    public static final class VideoRawDataHelper {
        private final boolean mShare;
        private final Map<Long, Long> mSubscriptions = new HashMap<>();

        VideoRawDataHelper(boolean share) {
            mShare = share;
        }

        public int subscribe(long nodeId, int resolution, long receiverHandle) {
            ConfMgr confMgr = ConfMgr.getInstance();
            if (!confMgr.isConfConnected()) {
                return NOT_IN_MEETING;
            }
            CmmUser user = confMgr.getUserById(nodeId);
            if (user == null) {
                return NO_SOURCE;
            }
            mSubscriptions.put(receiverHandle, nodeId);
            return OK;
        }

        public int unSubscribe(long nodeId, long receiverHandle) {
            Long subscribed = mSubscriptions.get(receiverHandle);
            if (subscribed == null || subscribed != nodeId) {
                return NOT_SUBSCRIBED;
            }
            mSubscriptions.remove(receiverHandle);
            return OK;
        }
    }

    /** The mixed and per-user audio frames of the meeting. */
    public static final class AudioRawDataHelper {
        private boolean mStarted;

        public int start() {
            if (!ConfMgr.getInstance().isConfConnected()) {
                return NOT_IN_MEETING;
            }
            mStarted = true;
            return OK;
        }

        public int stop() {
            if (!mStarted) {
                return NOT_SUBSCRIBED;
            }
            mStarted = false;
            return OK;
        }
    }
}
