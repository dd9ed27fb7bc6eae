// Stand-in for the maker's UI library (us.zoom.androidlib): which headsets are plugged in or
// connected, read from the platform's AudioManager.
package us.zoom.androidlib.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

public class HeadsetUtil {
    private static final HeadsetUtil instance = new HeadsetUtil();

    @NonNull
    public static HeadsetUtil getInstance() {
        return instance;
    }

    public boolean isWiredHeadsetOn() {
        return hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_USB_HEADSET);
    }

    public boolean isBluetoothHeadsetOn() {
        return hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    public boolean isBTAndWiredHeadsetsOn() {
        return isBluetoothHeadsetOn() && isWiredHeadsetOn();
    }

    /** True while audio is routed to a Bluetooth headset over SCO (the call channel). */
    @SuppressWarnings("deprecation")
    public boolean isBluetoothScoAudioOn() {
        AudioManager am = audioManager();
        return am != null && am.isBluetoothScoOn();
    }

    private boolean hasOutput(int... types) {
        AudioManager am = audioManager();
        if (am == null) {
            return false;
        }
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) {
                if (device.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    private static AudioManager audioManager() {
        Context context = VideoBoxApplication.getGlobalContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
