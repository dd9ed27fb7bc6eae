package com.belrozo.videobox.login.session;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.event.AnnotateUpdateListener;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PT_EVENT;

/**
 * The password sign-in (e-mail, or phone for China numbers): sends it to the engine and turns the
 * engine's sign-in result (PT event 0) into the callback: success, a second factor, or the
 * error's text. While started it listens to the engine's events and hands them to LoginManager.
 */
public class ZoomLoginHandler extends BaseLoginHandler {
    /** The sign-in type of the attempt in flight, or -1. */
    private static int pendingLoginType = -1;

    @NonNull
    private final PTUI.IPTUIListener ptuiListener = new PTUI.IPTUIListener() {
        @Override
        public void onPTAppEvent(int eventType, long lParam) {
            // Every engine event goes to LoginManager, not straight to handleEvent; sign-in
            // results come back through it.
            LoginManager.getInstance().handleEvent(new AnnotateUpdateListener(eventType, lParam));
        }

        @Override
        public void onDataNetworkStatusChanged(boolean connected) {
        }

        @Override
        public void onPTAppCustomEvent(int eventType, long data) {
        }
    };

    /** Forgets the sign-in attempt in flight. */
    public static void clearSession() {
        pendingLoginType = -1;
    }

    public void start() {
        PTUI.getInstance().addPTUIListener(ptuiListener);
    }

    public void stop() {
        PTUI.getInstance().removePTUIListener(ptuiListener);
    }

    /** Sends a password sign-in; the engine answers with PT event 0. Returns the engine's code. */
    public int loginWithPassword(@NonNull String userName, @Nullable byte[] password) {
        // Eleven digits starting with 1, such as 13912345678, sign in as LOGIN_TYPE_PHONE.
        // Anything else, twelve digits included, signs in as LOGIN_TYPE_ZOOM.
        pendingLoginType = userName.matches("^[1][\\d]{10}$") ? PTApp.LOGIN_TYPE_PHONE : PTApp.LOGIN_TYPE_ZOOM;
        int ret = LoginHelper.loginWithPassword(userName, password);
        // A non-zero code is an immediate failure. The attempt is cleared before the error is
        // handed on, so handleStatus ignores any later status for it.
        if (ret != 0) {
            // The type is copied before clearing because handleError still needs it.
            int type = pendingLoginType;
            pendingLoginType = -1;
            LoginManager.getInstance().handleError(ret, type);
        }
        return ret;
    }

    public boolean handleError(long err, int loginType) {
        // Only password sign-in types belong to this handler; other types are left to the other
        // handlers.
        if (!LoginHelper.isZoomLoginType(loginType)) {
            return false;
        }
        return reportError(err, loginType);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean handleEvent(AnnotateUpdateListener event) {
        if (event.eventType != PT_EVENT.PT_EVENT_ON_LOGIN) {
            return false;
        }
        return LoginManager.getInstance().handleStatus(event.value);
    }

    /**
     * The result of the password sign-in in flight: 0 signed in, 1090 second factor needed, 1091
     * wrong second-factor code, else an error.
     */
    @Override
    public boolean handleStatus(long status) {
        // With no password sign-in in flight, the status is not this handler's.
        if (pendingLoginType == -1) {
            return false;
        }
        int type = pendingLoginType;
        LoginCallback callback = getCallback();
        if (status == 0) {
            pendingLoginType = -1;
            if (callback != null) {
                callback.onLoginSuccess();
            }
        } else if (status == 1090) {
            if (callback != null) {
                callback.onMultiFactorAuthRequired();
            }
        } else if (status == 1091) {
            // A wrong second-factor code: the second-factor screen says so and the attempt goes on.
            return true;
        } else {
            // Cleared before handing on, as in loginWithPassword, so a repeated status is not
            // reported twice.
            pendingLoginType = -1;
            LoginManager.getInstance().handleError(status, type);
        }
        return true;
    }
}
