/*
 * Carries one I420 frame handed out by the SDK, with separate Y, U and V planes and the frame's
 * size, stride, rotation and time stamp. Every field is final and set once in the constructor. The
 * buffers are kept by reference, so their contents are not copied.
 */
package us.zoom.sdk;

import java.nio.ByteBuffer;

/** One video or share frame in I420: the Y, U and V planes, its size, rotation and time. */
public class ZoomSDKVideoRawData {
    /**
     * In I420 the U and V planes are half the width and height of Y; for a 640x360 frame each is
     * 320x180.
     */
    private final ByteBuffer yBuffer;
    private final ByteBuffer uBuffer;
    private final ByteBuffer vBuffer;
    private final boolean limited;
    private final int streamWidth;
    private final int streamHeight;
    /**
     * A single stride is stored for the frame; readers should step by it rather than by
     * streamWidth when walking rows.
     */
    private final int stride;
    private final int rotation;
    private final long timeStamp;

    /**
     * Stores every argument unchanged; plane sizes are not checked against the width, height or
     * stride.
     */
    public ZoomSDKVideoRawData(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, boolean limited,
            int streamWidth, int streamHeight, int stride, int rotation, long timeStamp) {
        this.yBuffer = yBuffer;
        this.uBuffer = uBuffer;
        this.vBuffer = vBuffer;
        this.limited = limited;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.stride = stride;
        this.rotation = rotation;
        this.timeStamp = timeStamp;
    }

    public ByteBuffer getyBuffer() {
        return yBuffer;
    }

    public ByteBuffer getuBuffer() {
        return uBuffer;
    }

    public ByteBuffer getvBuffer() {
        return vBuffer;
    }

    public boolean isLimited() {
        return limited;
    }

    public int getStreamWidth() {
        return streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    public int getStride() {
        return stride;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
