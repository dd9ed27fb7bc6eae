// Stand-in for the native engine's chat audio (Robolectric shadow of IMAudioSessionMgr's native
// methods): ultrasound room detection, voice-message playing and recording as state, no sound.
// A room's pairing code is delivered with deliverPairCode while detection runs.
package standin.shadows;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.IMAudioSessionMgr;
import com.belrozo.videobox.ptapp.mm.IMAudioSessionMgrUI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Method;

@Implements(IMAudioSessionMgr.class)
public class ShadowIMAudioSessionMgr {
    private static boolean detecting;
    private static boolean playing;
    private static boolean recording;
    private static boolean loudspeakerOff;

    /**
     * A room nearby sends its pairing code: while detection runs it reaches the app, and the
     * engine, which looks the room up for the detections it was asked for.
     */
    public static boolean deliverPairCode(@Nullable String code) {
        if (!detecting) {
            return false;
        }
        try {
            Method m = IMAudioSessionMgrUI.class.getDeclaredMethod("UltraSoundDetectReturnPairCode", String.class);
            m.setAccessible(true);
            m.invoke(IMAudioSessionMgrUI.getInstance(), code);
        } catch (ReflectiveOperationException e) {
            return false;
        }
        PTApp.getInstance().onPairCodeHeard(code);
        return true;
    }

    @Implementation
    protected int StartUltraSoundDetectionImpl() {
        detecting = true;
        return 0;
    }

    @Implementation
    protected int StopUltraSoundDetectionImpl() {
        detecting = false;
        return 0;
    }

    /** Nothing is heard in the host. */
    @Implementation
    protected int getMicLevelImpl() {
        return 0;
    }

    @Implementation
    protected boolean isInPlayingVoiceImpl() {
        return playing;
    }

    @Implementation
    protected boolean isInRecordingImpl() {
        return recording;
    }

    /** Plays a voice file that exists. */
    @Implementation
    protected boolean playVoiceImpl(String path) {
        playing = path != null && new File(path).exists();
        return playing;
    }

    /** The flag is already inverted by the caller: true turns the loudspeaker off. */
    @Implementation
    protected boolean setLoudspeakerStatusImpl(boolean off) {
        loudspeakerOff = off;
        return true;
    }

    @Implementation
    protected boolean startRecordImpl(String path) {
        if (recording || path == null) {
            return false;
        }
        recording = true;
        return true;
    }

    @Implementation
    protected boolean stopPlaySoundFileImpl() {
        boolean was = playing;
        playing = false;
        return was;
    }

    @Implementation
    protected boolean stopRecordImpl() {
        boolean was = recording;
        recording = false;
        return was;
    }
}
