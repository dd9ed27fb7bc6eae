/*
 * Carries one block of PCM audio handed out by the SDK; every field is set once in the
 * constructor.
 */
package us.zoom.sdk;

import java.nio.ByteBuffer;

/** A block of PCM audio: the samples, their rate, channels, bytes per sample and time. */
public class ZoomSDKAudioRawData {
    /**
     * The buffer reference is fixed but its contents are not copied; for example, 320 samples at 2
     * bytes on 1 channel take 640 bytes.
     */
    private final ByteBuffer buffer;
    private final int sampleRate;
    private final int channelNum;
    private final int sampleBytes;
    private final long timeStamp;

    /**
     * Takes the values as given, with no check that the buffer size matches the rate, channels and
     * sample width.
     */
    public ZoomSDKAudioRawData(ByteBuffer buffer, int sampleRate, int channelNum, int sampleBytes, long timeStamp) {
        this.buffer = buffer;
        this.sampleRate = sampleRate;
        this.channelNum = channelNum;
        this.sampleBytes = sampleBytes;
        this.timeStamp = timeStamp;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getSampleBytes() {
        return sampleBytes;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
