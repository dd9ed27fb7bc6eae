// Stand-in for the maker's device-management library (us.belrozo.mdm): the audio policies an
// MDM may set.
package us.belrozo.mdm;

import androidx.annotation.NonNull;

public final class MdmPolicyHelper {
    private MdmPolicyHelper() {
    }

    public static boolean isVoipDisabled() {
        return isOn(ZoomMdmPolicyProvider.KEY_DISABLE_VOIP);
    }

    public static boolean isDisableDeviceAudio() {
        return isOn(ZoomMdmPolicyProvider.KEY_DISABLE_DEVICE_AUDIO);
    }

    /** A policy applies when an MDM is in place, sets it and has not blocked it. */
    static boolean isOn(@NonNull String key) {
        ZoomMdmPolicyProvider provider = ZMMdmManager.getInstance().getZoomMdmPolicyProvider();
        return provider != null && !provider.isPolicyBlocked(key) && provider.getBooleanPolicy(key);
    }
}
