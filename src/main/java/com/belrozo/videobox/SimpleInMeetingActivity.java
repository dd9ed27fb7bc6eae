/*
 * Hosts one fragment over the meeting, chosen by class name in the intent, and closes when the
 * meeting ends. show() packs the class name and arguments into the intent. onCreate builds and
 * adds the fragment on a fresh start only. From onCreate until onDestroy, a ConfUI listener
 * finishes the activity on status 1.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The in-meeting fragment host: shows one fragment, named by class in the "fragmentClass" extra,
 * with the "fragmentArguments" bundle, over the meeting (chat, Q&A, recording management). It
 * closes itself when the meeting ends.
 */
public class SimpleInMeetingActivity extends ZMActivity {
    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    public static final String EXTRA_FRAGMENT_ARGS = "fragmentArguments";

    /**
     * ConfUI's dispatch ignores this callback's return value, so returning true has no effect on
     * other listeners.
     */
    private final com.belrozo.videobox.confapp.ConfUI.SimpleConfUIListener confListener =
            new com.belrozo.videobox.confapp.ConfUI.SimpleConfUIListener() {
                @Override
                public boolean onConfStatusChanged2(int status, long result) {
                    // Status 1 of onConfStatusChanged2 is the same status at which ConfUI marks
                    // the leave complete and cleanup over.
                    if (status == 1) {
                        finish();
                    }
                    return true;
                }
            };

    /** Opens the fragment over the meeting; requestCode 0 asks no result. */
    public static void show(@NonNull Activity activity, @NonNull String fragmentClass, @Nullable Bundle args,
            int requestCode, boolean animated) {
        Intent intent = new Intent(activity, SimpleInMeetingActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        // A requestCode of 0 uses startActivity, so the caller never receives onActivityResult.
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the saved-state check, so a recreated activity still
        // closes when the meeting ends; onDestroy removes it.
        com.belrozo.videobox.confapp.ConfUI.getInstance().addListener(confListener);
        // On recreation the fragment manager restores the fragment tagged with its class name, so
        // adding it again would show it twice.
        if (savedInstanceState != null) {
            return;
        }
        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        // With no class name there is nothing to show, so the activity closes at once.
        if (fragmentClass == null) {
            finish();
            return;
        }
        // The FragmentFactory instantiates the class by name through its no-argument constructor
        // and throws if it cannot.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
        // commitNow adds the fragment synchronously into the window's content view, so the
        // activity needs no layout of its own.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragmentClass)
                .commitNow();
    }

    @Override
    protected void onDestroy() {
        com.belrozo.videobox.confapp.ConfUI.getInstance().removeListener(confListener);
        super.onDestroy();
    }
}
