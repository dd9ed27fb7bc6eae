package com.belrozo.videobox.login.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

/** The callback every sign-in handler reports to, and the common reporting steps. */
public abstract class BaseLoginHandler {
    @Nullable
    private LoginCallback callback;

    public void setCallback(@Nullable LoginCallback callback) {
        this.callback = callback;
    }

    @Nullable
    protected final LoginCallback getCallback() {
        return callback;
    }

    /** A sign-in status (PT login event value) for this handler: false when it is not its own. */
    public boolean handleStatus(long status) {
        return false;
    }

    /** Reports the error text of err for the sign-in type; true when a callback heard it. */
    protected final boolean reportError(long err, int loginType) {
        Context context = VideoBoxApplication.getInstance();
        // Without an application context the error text cannot be looked up, so nothing is
        // reported.
        if (callback == null || context == null) {
            return false;
        }
        callback.onLoginFailed(LoginHelper.getErrorMessage(context, err, loginType));
        return true;
    }

    /**
     * Reports a finished message as it is. False when no callback is set, so the error counts as
     * not dealt with.
     */
    protected final boolean reportMessage(@NonNull String message) {
        if (callback == null) {
            return false;
        }
        callback.onLoginFailed(message);
        return true;
    }
}
