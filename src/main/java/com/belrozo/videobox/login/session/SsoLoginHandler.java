package com.belrozo.videobox.login.session;

import android.content.Context;
import android.content.Intent;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.dialog.IntuneInstallDialog;
import com.belrozo.videobox.event.AnnotateUpdateListener;
import com.belrozo.videobox.fragment.SsoWebFragment;
import com.belrozo.videobox.ptapp.SBWebServiceErrorCode;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The sign-in buttons of the login panel: Facebook (type 0) and Google (type 2) sign in through
 * their providers' apps, which this build has none of, so they report their "could not connect"
 * error; SSO opens the company-domain screen.
 */
public class SsoLoginHandler extends BaseLoginHandler implements LoginActionHandler {
    /**
     * True only between start and stop. loginSso opens its screen only while this is set.
     */
    private boolean started;

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void release() {
        stop();
        setCallback(null);
    }

    @Override
    public void loginFacebook() {
        // Facebook sign-in cannot run here, so error -1 of type 0 is handed to LoginManager at
        // once.
        LoginManager.getInstance().handleError(-1, 0);
    }

    @Override
    public void loginGoogle() {
        // As for Facebook: error -1 of type 2 is handed to LoginManager.
        LoginManager.getInstance().handleError(-1, 2);
    }

    @Override
    public void loginSso() {
        ZMActivity activity = LoginManager.getInstance().getActivity();
        if (started && activity != null) {
            SsoWebFragment.show(activity);
        }
    }

    /**
     * Errors of the third-party sign-ins (types 0 and 2) are this handler's, and any sign-in the
     * account's organisation allows only in its Intune-managed app: this app asks for Intune.
     */
    @Override
    public boolean handleError(long err, int loginType) {
        ZMActivity activity = LoginManager.getInstance().getActivity();
        // The Intune check runs before the type check, so it applies to every sign-in type.
        // Without an activity there is nowhere to show the dialog, and the error falls through to
        // the type check.
        if (err == SBWebServiceErrorCode.SB_ERROR_ONLY_ALLOW_LOGIN_WITH_ZOOM_FOR_INTUNE && activity != null) {
            IntuneInstallDialog.showIfNeeded(activity.getSupportFragmentManager());
            return true;
        }
        if (loginType != 0 && loginType != 2) {
            return false;
        }
        Context context = VideoBoxApplication.getInstance();
        // 0 means there is no text for this type. Nothing is reported and the method returns
        // false.
        int res = LoginHelper.getErrorStringRes(loginType);
        return context != null && res != 0 && reportMessage(context.getString(res));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean handleEvent(AnnotateUpdateListener event) {
        return false;
    }
}
