/*
 * Creates one shared instance lazily under the class lock. Each getter reads its own preference
 * key through PreferenceUtil on every call and returns false when the key is unset, so the object
 * caches nothing.
 */
package com.belrozo.videobox;

import androidx.annotation.Nullable;

import com.belrozo.videobox.util.PreferenceUtil;

/** Whether the user turned on fingerprint sign-in and fingerprint checks (kept in the settings store). */
public class FingerprintSettings {
    private static final String PREF_LOGIN = "fingerprint_login_enabled";
    private static final String PREF_VERIFY = "fingerprint_verify_enabled";
    @Nullable
    private static FingerprintSettings instance;

    @Nullable
    public static synchronized FingerprintSettings getInstance() {
        if (instance == null) {
            instance = new FingerprintSettings();
        }
        return instance;
    }

    public boolean isFingerprintLoginEnabled() {
        return PreferenceUtil.readBooleanValue(PREF_LOGIN, false);
    }

    public boolean isFingerprintVerifyEnabled() {
        return PreferenceUtil.readBooleanValue(PREF_VERIFY, false);
    }
}
