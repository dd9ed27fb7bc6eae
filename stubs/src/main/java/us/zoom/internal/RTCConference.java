// Stand-in for the native meeting engine's Java face: RTCConference, the engine's raw-data access
// (video, share and audio frames of a meeting). The stand-in has no media: on the main looper, every
// FRAME_MILLIS while something is subscribed or started, it reads the meeting's state and hands
// plain frames, mid grey ones of the subscribed resolution while a subscribed user's video (or
// share) is on, and silent audio of the meeting and of each user heard.
package us.zoom.internal;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RTCConference {
    /** Result codes: 0 success, 1 not in a meeting, 2 no such user or nothing to receive, 3 not subscribed. */
    static final int OK = 0;
    static final int NOT_IN_MEETING = 1;
    static final int NO_SOURCE = 2;
    static final int NOT_SUBSCRIBED = 3;

    /** How often frames come (ms): each video frame and each block of audio covers this long. */
    static final int FRAME_MILLIS = 100;
    /** Frame heights by resolution number (90P is 0); frames are 16:9. */
    private static final int[] HEIGHTS = {90, 180, 360, 720, 1080};
    /** Mid grey: the Y, U and V value of every pixel. */
    private static final byte GREY = (byte) 128;
    /** Audio is 16-bit mono at this rate. */
    private static final int SAMPLE_RATE = 32000;

    private static RTCConference instance;

    private boolean mAudioHeap;
    private boolean mVideoHeap;
    private boolean mShareHeap;
    private final VideoRawDataHelper mVideoHelper = new VideoRawDataHelper(false);
    private final VideoRawDataHelper mShareHelper = new VideoRawDataHelper(true);
    private final AudioRawDataHelper mAudioHelper = new AudioRawDataHelper();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrames = this::sendFrames;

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

    /** The frames of the moment come on the main looper, after the call that asked for them returns. */
    private void startFrames() {
        mHandler.removeCallbacks(mFrames);
        mHandler.post(mFrames);
    }

    private void sendFrames() {
        boolean more = mVideoHelper.sendFrames() | mShareHelper.sendFrames() | mAudioHelper.sendFrames();
        if (more) {
            mHandler.postDelayed(mFrames, FRAME_MILLIS);
        }
    }

    /** size bytes of fill, in the Java heap or, as the engine's own memory, in a direct buffer. */
    private static ByteBuffer buffer(int size, boolean heap, byte fill) {
        ByteBuffer buffer = heap ? ByteBuffer.allocate(size) : ByteBuffer.allocateDirect(size);
        for (int i = 0; i < size; i++) {
            buffer.put(i, fill);
        }
        return buffer;
    }

    /** One receiver's subscription: whose frames, at which resolution, and whether it was told data on. */
    private static final class Subscription {
        final long nodeId;
        final int resolution;
        boolean on;

        Subscription(long nodeId, int resolution) {
            this.nodeId = nodeId;
            this.resolution = resolution;
        }
    }

    /** Subscriptions to one user's video or share frames, by receiver handle. */
    public final class VideoRawDataHelper {
        private final boolean mShare;
        private final Map<Long, Subscription> mSubscriptions = new HashMap<>();

        VideoRawDataHelper(boolean share) {
            mShare = share;
        }

        public int subscribe(long nodeId, int resolution, long receiverHandle) {
            ConfMgr confMgr = ConfMgr.getInstance();
            if (!confMgr.isConfConnected()) {
                return NOT_IN_MEETING;
            }
            CmmUser user = confMgr.getUserById(nodeId);
            if (user == null || resolution < 0 || resolution >= HEIGHTS.length) {
                return NO_SOURCE;
            }
            mSubscriptions.put(receiverHandle, new Subscription(nodeId, resolution));
            startFrames();
            return OK;
        }

        public int unSubscribe(long nodeId, long receiverHandle) {
            Subscription subscribed = mSubscriptions.get(receiverHandle);
            if (subscribed == null || subscribed.nodeId != nodeId) {
                return NOT_SUBSCRIBED;
            }
            mSubscriptions.remove(receiverHandle);
            return OK;
        }

        /**
         * Tells each receiver when its user's video (or share) turns on or off and hands it a frame
         * while it is on; false when there is nothing more to send.
         */
        boolean sendFrames() {
            ConfMgr confMgr = ConfMgr.getInstance();
            if (!confMgr.isConfConnected()) {
                return false;
            }
            for (Map.Entry<Long, Subscription> entry : new ArrayList<>(mSubscriptions.entrySet())) {
                RTCVideoRawDataDelegate.RTCVideoRawDataListener receiver = RTCVideoRawDataDelegate.listenerOf(entry.getKey());
                if (receiver == null) {
                    mSubscriptions.remove(entry.getKey());
                    continue;
                }
                Subscription s = entry.getValue();
                CmmUser user = confMgr.getUserById(s.nodeId);
                boolean on = user != null && (mShare ? confMgr.getShareObj().getActiveUserID() == s.nodeId
                        : user.getVideoStatusObj().getIsSending());
                if (on != s.on) {
                    s.on = on;
                    if (mShare && on) {
                        receiver.onSubscribedShareUserDataOn();
                    } else if (mShare) {
                        receiver.onSubscribedShareUserDataOff();
                    } else if (on) {
                        receiver.onSubscribedVideoUserDataOn();
                    } else {
                        receiver.onSubscribedVideoUserDataOff();
                    }
                }
                if (on) {
                    int height = HEIGHTS[s.resolution];
                    int width = height * 16 / 9;
                    boolean heap = mShare ? mShareHeap : mVideoHeap;
                    ByteBuffer y = buffer(width * height, heap, GREY);
                    ByteBuffer u = buffer(width * height / 4, heap, GREY);
                    ByteBuffer v = buffer(width * height / 4, heap, GREY);
                    if (mShare) {
                        receiver.onShareRawDataReceived(y, u, v, false, width, height, width, System.currentTimeMillis());
                    } else {
                        receiver.onVideoRawDataReceived(y, u, v, false, width, height, width, System.currentTimeMillis());
                    }
                }
            }
            return !mSubscriptions.isEmpty();
        }
    }

    /** The mixed and per-user audio frames of the meeting. */
    public final class AudioRawDataHelper {
        private boolean mStarted;

        public int start() {
            if (!ConfMgr.getInstance().isConfConnected()) {
                return NOT_IN_MEETING;
            }
            mStarted = true;
            startFrames();
            return OK;
        }

        public int stop() {
            if (!mStarted) {
                return NOT_SUBSCRIBED;
            }
            mStarted = false;
            return OK;
        }

        /** Silence of the meeting and of each user heard (unmuted, connected, not waiting); false when stopped. */
        boolean sendFrames() {
            ConfMgr confMgr = ConfMgr.getInstance();
            if (!mStarted || !confMgr.isConfConnected()) {
                return false;
            }
            int size = SAMPLE_RATE * FRAME_MILLIS / 1000 * 2;
            long time = System.currentTimeMillis();
            RTCConferenceEventUI ui = RTCConferenceEventUI.getInstance();
            ui.onMixedAudioRawDataReceived(buffer(size, mAudioHeap, (byte) 0), SAMPLE_RATE, 1, 2, time);
            CmmUserList users = confMgr.getUserList();
            for (int i = 0; i < users.getUserCount(); i++) {
                CmmUser user = users.getUserAt(i);
                ConfAppProtos.CmmAudioStatus audio = user.getAudioStatusObj();
                if (!audio.getIsMuted() && audio.getAudiotype() != 2 && !user.inSilentMode()) {
                    ui.onOneWayAudioRawDataReceivedImpl(buffer(size, mAudioHeap, (byte) 0), SAMPLE_RATE, 1, 2,
                            (int) user.getNodeId(), time);
                }
            }
            return true;
        }
    }
}
