package com.belrozo.videobox.dataregion;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.ConfMgr;

/** Original sound: the microphone's raw input, switched on the meeting's audio session. */
public final class OriginalSoundHelper {
    /**
     * Not instantiable; holds only static checks.
     */
    private OriginalSoundHelper() {
    }

    /**
     * True whenever the meeting has an audio session object, whether or not original sound is on.
     */
    public static boolean isOriginalSoundSupported() {
        return ConfMgr.getInstance().getAudioObj() != null;
    }

    public static boolean isOriginalSoundEnabled() {
        // With no audio session, original sound counts as off.
        AudioSessionMgr audio = ConfMgr.getInstance().getAudioObj();
        return audio != null && audio.isMicKeepOriInputEnabled();
    }
}
