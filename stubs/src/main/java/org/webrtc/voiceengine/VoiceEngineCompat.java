// Stand-in for the voice engine's Java side (org.webrtc.voiceengine): what the device offers for
// call audio, read from the platform.
package org.webrtc.voiceengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

public final class VoiceEngineCompat {
    private VoiceEngineCompat() {
    }

    /** True when the device can place phone calls (has telephony hardware). */
    public static boolean isFeatureTelephonySupported(@Nullable Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** True when the device can carry call audio to a Bluetooth headset over SCO outside a phone call. */
    public static boolean isBluetoothScoSupported() {
        Context context = VideoBoxApplication.getGlobalContext();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isBluetoothScoAvailableOffCall();
    }
}
