package com.belrozo.videobox.login.session;

import androidx.annotation.NonNull;

/** What the sign-in screen hears from the sign-in handlers. */
public interface LoginCallback {
    /** Signed in: go on to the home screen. */
    void onLoginSuccess();

    /** The sign-in was refused or failed; the message says why. */
    void onLoginFailed(@NonNull String message);

    /** The password was right; a second factor is needed first. */
    void onMultiFactorAuthRequired();
}
