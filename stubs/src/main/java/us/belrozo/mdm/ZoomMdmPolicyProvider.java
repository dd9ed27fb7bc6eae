// Stand-in for the maker's device-management library (us.belrozo.mdm): answers the app's
// policies from the restrictions an MDM sets on the app.
package us.belrozo.mdm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A policy is a boolean app restriction; callers name it by number, this class maps the number to
 * the restriction key. A policy is blocked (does not apply) when the restriction
 * {@code <key>_Blocked} is true.
 */
public class ZoomMdmPolicyProvider {
    static final String KEY_DISABLE_GOOGLE_LOGIN = "DisableGoogleLogin";
    static final String KEY_DISABLE_FACEBOOK_LOGIN = "DisableFacebookLogin";
    static final String KEY_DISABLE_SSO_LOGIN = "DisableLoginWithSSO";
    static final String KEY_HIDE_NO_VIDEO_USERS = "HideNoVideoUsers";
    static final String KEY_HIDE_PMI_ALERT = "HidePmiAlert";
    static final String KEY_DISABLE_VOIP = "DisableVoip";
    static final String KEY_DISABLE_DEVICE_AUDIO = "DisableDeviceAudio";
    private static final String BLOCKED_SUFFIX = "_Blocked";

    @NonNull
    private final ZMMdmManager manager;

    ZoomMdmPolicyProvider(@NonNull ZMMdmManager manager) {
        this.manager = manager;
    }

    @Nullable
    private static String keyOf(int policyId) {
        switch (policyId) {
            case 6:
                return KEY_DISABLE_GOOGLE_LOGIN;
            case 7:
                return KEY_DISABLE_FACEBOOK_LOGIN;
            case 8:
                return KEY_DISABLE_SSO_LOGIN;
            case 40:
                return KEY_HIDE_NO_VIDEO_USERS;
            default:
                return null;
        }
    }

    /** The policy's value; false when the MDM does not set it. */
    public boolean getBooleanPolicy(int policyId) {
        String key = keyOf(policyId);
        return key != null && getBooleanPolicy(key);
    }

    public boolean isPolicyBlocked(int policyId) {
        String key = keyOf(policyId);
        return key != null && isPolicyBlocked(key);
    }

    boolean getBooleanPolicy(@NonNull String key) {
        Bundle restrictions = manager.getRestrictions();
        return restrictions.getBoolean(key, false);
    }

    boolean isPolicyBlocked(@NonNull String key) {
        return manager.getRestrictions().getBoolean(key + BLOCKED_SUFFIX, false);
    }
}
