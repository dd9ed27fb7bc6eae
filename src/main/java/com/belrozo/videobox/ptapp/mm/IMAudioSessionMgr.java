/*
 * Singleton front for native audio features: ultrasound detection, loudspeaker routing, microphone
 * level, and voice playback state. Each public method forwards straight to a private native method
 * and returns that method's result unchanged. Creating the single instance also initializes
 * IMAudioSessionMgrUI, so its native side is set up before any call here can reach native code.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

public class IMAudioSessionMgr {
    private static final String TAG = "IMAudioSessionMgr";
    /**
     * Built eagerly when the class loads, so the constructor, and with it the UI init, runs
     * exactly once.
     */
    private static IMAudioSessionMgr instance = new IMAudioSessionMgr();

    @NonNull
    public static synchronized IMAudioSessionMgr getInstance() {
        IMAudioSessionMgr iMAudioSessionMgr;
        synchronized (IMAudioSessionMgr.class) {
            iMAudioSessionMgr = instance;
        }
        return iMAudioSessionMgr;
    }

    private IMAudioSessionMgr() {
        IMAudioSessionMgrUI.getInstance().init();
    }

    public int StartUltraSoundDetection() {
        return StartUltraSoundDetectionImpl();
    }

    public int stopUltraSoundDetection() {
        return StopUltraSoundDetectionImpl();
    }

    public boolean setLoudspeakerStatus(boolean enabled) {
        // The native call receives the inverted flag.
        return setLoudspeakerStatusImpl(!enabled);
    }

    public int getMicLevel() {
        return getMicLevelImpl();
    }

    public boolean stopPlaySoundFile() {
        return stopPlaySoundFileImpl();
    }

    /**
     * The string reaches native playback unchanged, and the boolean returned is the native call's
     * own result.
     */
    public boolean playVoice(@NonNull String str) {
        return playVoiceImpl(str);
    }

    public boolean isInRecording() {
        return isInRecordingImpl();
    }

    public boolean isInPlayingVoice() {
        return isInPlayingVoiceImpl();
    }

    private native int StartUltraSoundDetectionImpl();

    private native int StopUltraSoundDetectionImpl();

    private native int getMicLevelImpl();

    private native boolean isInPlayingVoiceImpl();

    private native boolean isInRecordingImpl();

    private native boolean playVoiceImpl(String str);

    private native boolean setLoudspeakerStatusImpl(boolean enabled);

    private native boolean startRecordImpl(String str);

    private native boolean stopPlaySoundFileImpl();

    private native boolean stopRecordImpl();
}
