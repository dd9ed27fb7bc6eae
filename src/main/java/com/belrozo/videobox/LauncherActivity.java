package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.dialog.RootedWarningDialog;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.PreferenceUtil;

import java.io.File;

/**
 * The manifest's launcher: the sign-in screen when signed out, else straight to the home screen.
 * On a rooted device it first warns (once the user continues it does not ask again). An intent
 * handed to it (a share from another app) is passed on once the home screen is up.
 */
public class LauncherActivity extends LoginActivity implements RootedWarningDialog.RootedWarningListener {
    public static final String EXTRA_FORWARD_INTENT = "forwardIntent";
    private static final String PREF_ROOTED_WARNING_ACCEPTED = "rooted_warning_accepted";
    /**
     * Any one of these files existing counts as rooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su"};

    public static void showLauncher(@NonNull Context context) {
        showLauncherWithIntent(context, null);
    }

    public static void showLauncherWithIntent(@NonNull Context context, @Nullable Intent forward) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (forward != null) {
            intent.putExtra(EXTRA_FORWARD_INTENT, forward);
        }
        ActivityLauncher.startActivity(context, intent);
    }

    private static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The app's start: the engine is set up before anything is shown (a share waits for it). */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate, which calls start(), which may go straight on to the
        // home screen.
        VideoBoxApplication.getNonNullInstance().initPTMainboard();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void start() {
        // The accepted flag is kept in preferences, so after one "continue" the warning does not
        // return. Until the dialog answers, nothing else starts.
        if (isDeviceRooted() && !PreferenceUtil.readBooleanValue(PREF_ROOTED_WARNING_ACCEPTED, false)) {
            RootedWarningDialog.showDialog(this);
            return;
        }
        super.start();
    }

    @Override
    public void onContinue() {
        PreferenceUtil.saveBooleanValue(PREF_ROOTED_WARNING_ACCEPTED, true);
        // super.start(), not start(), so the root check is not run again.
        super.start();
    }

    @Override
    public void onQuit() {
        finish();
    }

    @Override
    public void onLoginSuccess() {
        // Read before super.onLoginSuccess starts the home screen.
        Parcelable forward = getIntent().getParcelableExtra(EXTRA_FORWARD_INTENT);
        super.onLoginSuccess();
        if (forward instanceof Intent) {
            ActivityInfo target = ((Intent) forward).resolveActivityInfo(getPackageManager(), 0);
            // Only an intent that resolves to an exported activity is passed on; any other is
            // dropped.
            if (target != null && target.exported) {
                ActivityLauncher.startActivity(this, (Intent) forward);
            }
        }
    }
}
