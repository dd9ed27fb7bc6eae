/*
 * Plays a raw audio resource as 8 kHz mono 16-bit PCM on a background thread and repeats it until
 * told to stop. AudioClip holds the resource id and stream type. startPlay creates a PlayThread
 * only when no thread is alive. That thread reads the whole resource into memory and writes it to
 * a streaming AudioTrack in 1600-byte chunks. stopRing sets the thread's stopRequested flag; the
 * write loop checks it once per chunk and then pauses, flushes, stops and releases the track.
 */
package com.belrozo.videobox.view;

import android.media.AudioTrack;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.InputStream;

import us.zoom.androidlib.util.ZMLog;

public final class AudioClip {
    private static final String PLAY_TAG = "AudioClip";

    private int rawResId = 0;

    private int streamType = 0;

    /**
     * Null before the first start and after stopRing; otherwise the most recently started thread,
     * which may already have finished.
     */
    @Nullable
    private PlayThread mPlayThread;

    /**
     * Creates, plays and releases its own AudioTrack, so the track never outlives the thread that
     * uses it.
     */
    static final class PlayThread extends Thread {

        AudioClip audioClip;

        AudioTrack audioTrack;

        boolean stopRequested = false;

        /** Number of loops to play; a value of zero or less loops until stopped. */
        int maxLoops = -1;

        PlayThread(AudioClip audioClip) {
            super("PlayThread");
            this.audioClip = audioClip;
            // With maxLoops at -1 the clip repeats until stopRequested is set from outside.
            this.maxLoops = -1;
        }

        private void requestStop() {
            this.stopRequested = true;
        }

        @Override
        public final void run() {
            ZMLog.i(PLAY_TAG, "PlayThread, run", new Object[0]);
            // 8 kHz, mono output, 16-bit PCM
            int minBufferSize = AudioTrack.getMinBufferSize(8000, 4, 2);
            // getMinBufferSize reports unsupported parameters as zero or a negative error code, so
            // no track is created in that case.
            if (minBufferSize <= 0) {
                ZMLog.w(PLAY_TAG, "call getMinBufferSize() failed", new Object[0]);
                this.stopRequested = true;
                return;
            }
            try {
                // last argument is the streaming mode
                this.audioTrack = new AudioTrack(this.audioClip.getStreamType(), 8000, 4, 2, minBufferSize, 1);
                this.audioTrack.play();
            } catch (Exception e) {
                ZMLog.e(PLAY_TAG, e, "play failure", new Object[0]);
                this.stopRequested = true;
                return;
            }
            byte[] data;
            int length;
            // The whole resource goes into one array sized by available(); length is the number of
            // bytes actually read.
            try (InputStream stream = VideoBoxApplication.getNonNullInstance().getResources().openRawResource(this.audioClip.getRawResId())) {
                data = new byte[stream.available()];
                length = stream.read(data);
            } catch (Exception e) {
                ZMLog.w(PLAY_TAG, e, "audio play exception", new Object[0]);
                // The track is already playing at this point, and the cleanup after the loop is
                // skipped, so it is stopped and released here.
                this.audioTrack.stop();
                this.audioTrack.release();
                return;
            }
            if (length > 0) {
                int offset = 0;
                int loops = 0;
                do {
                    // 1600 bytes is 800 samples of 2 bytes, which is 100 ms at 8000 Hz; the last
                    // chunk is shorter, e.g. a 4000-byte clip plays as 1600, 1600 and 800.
                    int chunk = 1600;
                    if (length - offset < 1600) {
                        chunk = length - offset;
                    }
                    if (chunk > 0) {
                        // initialized and playing
                        if (this.audioTrack.getState() == 1 && this.audioTrack.getPlayState() == 3) {
                            this.audioTrack.write(data, offset, chunk);
                        } else {
                            try {
                                // Sleeping for the chunk's playback time keeps the loop paced
                                // while the track is not playing; an 800-byte chunk gives 800 *
                                // 100 / 1600 = 50 ms.
                                Thread.sleep(chunk * 100 / 1600);
                            } catch (InterruptedException e) {
                                // keep looping until a stop is requested
                            }
                        }
                    }
                    offset += chunk;
                    // Wrapping to offset 0 repeats the clip; loops counts completed passes.
                    if (offset >= length) {
                        offset = 0;
                        loops++;
                        if (this.maxLoops > 0 && this.maxLoops <= loops) {
                            this.stopRequested = true;
                        }
                    }
                } while (!this.stopRequested);
                // The flag is only checked between chunks, so stopping can lag stopRing by up to
                // one chunk.
                try {
                    this.audioTrack.pause();
                    this.audioTrack.flush();
                    this.audioTrack.stop();
                } catch (IllegalStateException e) {
                    ZMLog.e(PLAY_TAG, e, "stopPlay failure", new Object[0]);
                    return;
                }
                this.audioTrack.release();
            }
        }
    }

    public AudioClip(int rawResId, int streamType) {
        this.rawResId = rawResId;
        this.streamType = streamType;
        int type = this.streamType;
        // A negative stream type is replaced with 0 before the thread passes it to AudioTrack.
        if (type < 0) {
            this.streamType = 0;
        }
    }

    public final void startPlay() {
        ZMLog.i(PLAY_TAG, "startPlay", new Object[0]);
        // Does nothing while a thread is alive, so repeated calls never start overlapping
        // playback.
        if (this.mPlayThread == null || !this.mPlayThread.isAlive()) {
            this.mPlayThread = new PlayThread(this);
            this.mPlayThread.start();
        }
    }

    private void startPlayThread() {
        ZMLog.i(PLAY_TAG, "startPlay", new Object[0]);
        if (this.mPlayThread == null || !this.mPlayThread.isAlive()) {
            this.mPlayThread = new PlayThread(this);
            this.mPlayThread.start();
        }
    }

    public final boolean isPlaying() {
        if (this.mPlayThread == null || !this.mPlayThread.isAlive()) {
            return false;
        }
        return true;
    }

    public final void stopRing() {
        ZMLog.i(PLAY_TAG, "stopRing", new Object[0]);
        if (this.mPlayThread != null && this.mPlayThread.isAlive()) {
            this.mPlayThread.stopRequested = true;
        }
        // Clearing the reference makes isPlaying return false at once, even while the old thread
        // finishes its chunk and cleanup; a following startPlay then starts a new thread.
        this.mPlayThread = null;
    }

    public final int getRawResId() {
        return this.rawResId;
    }

    public final int getStreamType() {
        return this.streamType;
    }
}
