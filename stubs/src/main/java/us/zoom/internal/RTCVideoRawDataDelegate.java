// Stand-in for the native meeting engine's Java face: RTCVideoRawDataDelegate, the receiver the
// engine delivers one subscription's video or share frames to (by its handle); RTCConference finds
// it by that handle.
package us.zoom.internal;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class RTCVideoRawDataDelegate {
    private static long sNextHandle = 1;
    /** The receivers not yet released, by handle; held weakly, as their owners release them when collected. */
    private static final Map<Long, WeakReference<RTCVideoRawDataDelegate>> sReceivers = new HashMap<>();

    private RTCVideoRawDataListener mListener;
    private long mHandle;

    public interface RTCVideoRawDataListener {
        void onVideoRawDataReceived(ByteBuffer y, ByteBuffer u, ByteBuffer v, boolean hasIMG, int width,
                int height, int stride, long time);

        void onShareRawDataReceived(ByteBuffer y, ByteBuffer u, ByteBuffer v, boolean hasIMG, int width,
                int height, int stride, long time);

        void onSubscribedVideoUserDataOn();

        void onSubscribedVideoUserDataOff();

        void onSubscribedShareUserDataOn();

        void onSubscribedShareUserDataOff();
    }

    /** Every callback does nothing. */
    public static class SimpleRTCVideoRawDataListener implements RTCVideoRawDataListener {
        @Override
        public void onVideoRawDataReceived(ByteBuffer y, ByteBuffer u, ByteBuffer v, boolean hasIMG, int width,
                int height, int stride, long time) {
        }

        @Override
        public void onShareRawDataReceived(ByteBuffer y, ByteBuffer u, ByteBuffer v, boolean hasIMG, int width,
                int height, int stride, long time) {
        }

        @Override
        public void onSubscribedVideoUserDataOn() {
        }

        @Override
        public void onSubscribedVideoUserDataOff() {
        }

        @Override
        public void onSubscribedShareUserDataOn() {
        }

        @Override
        public void onSubscribedShareUserDataOff() {
        }
    }

    public RTCVideoRawDataDelegate(RTCVideoRawDataListener listener) {
        mListener = listener;
        synchronized (RTCVideoRawDataDelegate.class) {
            mHandle = sNextHandle++;
            sReceivers.put(mHandle, new WeakReference<>(this));
        }
    }

    /** The listener of the receiver with this handle; null once it is released or gone. */
    static synchronized RTCVideoRawDataListener listenerOf(long handle) {
        WeakReference<RTCVideoRawDataDelegate> receiver = sReceivers.get(handle);
        RTCVideoRawDataDelegate delegate = receiver == null ? null : receiver.get();
        return delegate == null ? null : delegate.mListener;
    }

    /** The handle a subscription names this receiver by; 0 once released. */
    public long getRecevHandle() {
        return mHandle;
    }

    public void release() {
        synchronized (RTCVideoRawDataDelegate.class) {
            sReceivers.remove(mHandle);
        }
        mHandle = 0;
        mListener = null;
    }
}
