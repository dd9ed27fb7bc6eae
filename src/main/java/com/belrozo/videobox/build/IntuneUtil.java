package com.belrozo.videobox.build;

import androidx.annotation.Nullable;

/** The build's product flavour: this is the plain app, not the device-management (Intune) one. */
public final class IntuneUtil {
    private static final String FLAVOR = "normal";

    private IntuneUtil() {
    }

    /**
     * Only the exact string "normal" matches. Null, another name or another letter case gives
     * false.
     */
    public static boolean isFlavor(@Nullable String flavor) {
        return FLAVOR.equals(flavor);
    }
}
