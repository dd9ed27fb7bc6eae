/*
 * Receives the MultiFactorAuth as serialized bytes in its intent and parses them in onCreate. It
 * then opens the first available step in this order: the app, then text or phone, then recovery
 * code. MfaOptionsDialog and the view switch steps through the show methods, and showWaitingDialog
 * covers the wait for the sign-in result. onPTAppEvent closes that dialog on each login event and
 * decides whether to finish or show the error. The PTUI listener is added at the end of onCreate
 * and removed in onDestroy.
 */
package com.belrozo.videobox.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.login.view.ZmMultiFactorAuthView;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PT_EVENT;
import com.belrozo.videobox.util.ActivityLauncher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

/**
 * The second sign-in step: hosts ZmMultiFactorAuthView on the step of the chosen method (1 the
 * authenticator app, 2 a text message, 3 a phone call, 4 a recovery code). After a code is sent
 * it waits for the sign-in result: signed in closes it (the sign-in screen goes on to the home
 * screen), a wrong code shows the error.
 */
public class ZmMultiFactorAuthActivity extends ZMActivity implements PTUI.IPTUIListener {
    private static final String EXTRA_MFA = "multiFactorAuth";
    private static final String WAITING_TAG = "mfaWaiting";

    @Nullable
    private ZmMultiFactorAuthView authView;
    @Nullable
    private PTAppProtos.MultiFactorAuth multiFactorAuth;

    public static void show(@NonNull Context context, @Nullable PTAppProtos.MultiFactorAuth multiFactorAuth) {
        // With no MultiFactorAuth the activity is not started.
        if (multiFactorAuth == null) {
            return;
        }
        Intent intent = new Intent(context, ZmMultiFactorAuthActivity.class);
        intent.putExtra(EXTRA_MFA, multiFactorAuth.toByteArray());
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing or unreadable extra ends the activity before any view or listener is set
            // up.
            multiFactorAuth = PTAppProtos.MultiFactorAuth.parseFrom(getIntent().getByteArrayExtra(EXTRA_MFA));
        } catch (Exception e) {
            finish();
            return;
        }
        authView = new ZmMultiFactorAuthView(this, multiFactorAuth);
        setContentView(authView);
        if (savedInstanceState != null) {
            authView.restoreState(savedInstanceState);
        }
        // For example, with text message and recovery code set but no app, the screen opens on
        // step 2.
        if (multiFactorAuth.getAuthAppSet()) {
            showAuthApp();
        } else if (multiFactorAuth.getSmsSet() || multiFactorAuth.getPhoneSet()) {
            showSms();
        } else {
            showRecoveryCode();
        }
        // The listener is added last, so events are only handled once authView exists.
        PTUI.getInstance().addPTUIListener(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (authView != null) {
            authView.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        PTUI.getInstance().removePTUIListener(this);
        super.onDestroy();
    }

    @Nullable
    public PTAppProtos.MultiFactorAuth getMultiFactorAuth() {
        return multiFactorAuth;
    }

    public void showAuthApp() {
        if (authView != null) {
            authView.setStep(1);
        }
    }

    public void showSms() {
        if (authView != null) {
            authView.setStep(2);
        }
    }

    public void showRecoveryCode() {
        if (authView != null) {
            authView.setStep(4);
        }
    }

    /** A code was sent by the method of the step: its entry screen. */
    public void showVerify(int step) {
        if (authView != null) {
            authView.setIsVerify(step);
        }
    }

    public void showWaitingDialog() {
        // The tag keeps it to one dialog. showNow commits at once, so a second call right after
        // finds it.
        if (getSupportFragmentManager().findFragmentByTag(WAITING_TAG) == null) {
            WaitingDialog.newInstance(R.string.zm_msg_waiting).showNow(getSupportFragmentManager(), WAITING_TAG);
        }
    }

    private void dismissWaitingDialog() {
        Fragment waiting = getSupportFragmentManager().findFragmentByTag(WAITING_TAG);
        // Dismissing while allowing state loss lets this run even after the activity's state has
        // been saved.
        if (waiting instanceof DialogFragment) {
            ((DialogFragment) waiting).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPTAppEvent(int eventType, long lParam) {
        if (eventType != PT_EVENT.PT_EVENT_ON_LOGIN) {
            return;
        }
        // The waiting dialog is closed for every login result before the branch.
        dismissWaitingDialog();
        // A result of 0 finishes the activity and 1091 keeps it open with the verify error. 1090
        // leaves it open unchanged, and any other value finishes it.
        if (lParam == 0) {
            finish();
        } else if (lParam == 1091) {
            if (authView != null) {
                authView.showVerifyError();
            }
        } else if (lParam != 1090) {
            finish();
        }
    }

    @Override
    public void onDataNetworkStatusChanged(boolean connected) {
    }

    @Override
    public void onPTAppCustomEvent(int eventType, long data) {
    }
}
