// Stand-in for the native meeting engine's Java face: RTCVideoRawDataDelegate, the receiver the
// engine delivers one subscription's video or share frames to (by its handle). No frames arrive
// in the stand-in.
package us.zoom.internal;

import java.nio.ByteBuffer;

public class RTCVideoRawDataDelegate {
    private static long sNextHandle = 1;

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
        }
    }

    /** The handle a subscription names this receiver by; 0 once released. */
    public long getRecevHandle() {
        return mHandle;
    }

    public void release() {
        mHandle = 0;
        mListener = null;
    }
}
