// Stand-in for the native engine's SSO cloud record: which vendor cloud the SSO link belongs to,
// its domain postfix and whether the device is locked to it.
package com.belrozo.videobox.common.pt;

import androidx.annotation.NonNull;

public class ZMNativeSsoCloudInfo {
    private final int ssoCloud;
    @NonNull
    private final String postFix;
    private final boolean locked;

    public ZMNativeSsoCloudInfo(int ssoCloud, @NonNull String postFix, boolean locked) {
        this.ssoCloud = ssoCloud;
        this.postFix = postFix;
        this.locked = locked;
    }

    public int getmSsoCloud() {
        return ssoCloud;
    }

    @NonNull
    public String getmPost_fix() {
        return postFix;
    }

    public boolean isMbLocked() {
        return locked;
    }
}
