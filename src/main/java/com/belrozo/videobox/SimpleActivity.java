/*
 * Every static show, start and a form ends in one of two show methods. These build the intent
 * through intent() and start this activity, for a result only when requestCode is not 0. onCreate
 * reads the class name and arguments back from the intent, creates the fragment through the
 * fragment factory and adds it over the whole content area. The back key goes first to that
 * fragment through the two listener interfaces. Of those interfaces' members, this class calls
 * only onBackPressed.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The generic screen host: shows one fragment, named by class, with its arguments, and hands the
 * screen's result back to the activity or fragment that opened it (by request code). The call
 * forms differ only in what opens the screen; the extra int and boolean arguments of some forms
 * (animation, window style) have no effect here.
 */
public class SimpleActivity extends ZMActivity {
    /**
     * Extras written by intent() and read in onCreate: the fragment's class name and its argument
     * bundle.
     */
    public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    public static final String EXTRA_FRAGMENT_ARGS = "fragmentArguments";

    /** Screens that react to the keyboard and to the back key of their host. */
    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClosed();

        /**
         * Returning true consumes the back key; the default false lets the host go on to the next
         * handler.
         */
        default boolean onBackPressed() {
            return false;
        }

        default boolean shouldSkipDismiss() {
            return false;
        }

        default boolean showSearchKeyboard() {
            return false;
        }

        default boolean isSearchHidden() {
            return false;
        }

        default boolean isKeyboardAdjustEnabled() {
            return false;
        }

        default boolean isPanelVisible() {
            return false;
        }
    }

    /** Screens that react to the keyboard, the back key and touches of their host. */
    public interface ActivityListener {
        void onKeyboardOpen();

        void onKeyboardClosed();

        default boolean onBackPressed() {
            return false;
        }

        default boolean canFinish() {
            return true;
        }

        default boolean shouldHideKeyboard() {
            return false;
        }

        default boolean isSearchPending() {
            return false;
        }

        default boolean onTipLayerTouched() {
            return false;
        }

        default boolean onSearchRequested() {
            return false;
        }

        default boolean isBackKeyDisabled() {
            return false;
        }

        default boolean isTouchOutsideDisabled() {
            return false;
        }

        default boolean isHandingOff() {
            return false;
        }
    }

    /**
     * The arguments bundle may be null; the fragment then gets null arguments.
     */
    @NonNull
    private static Intent intent(@NonNull Context context, @NonNull String fragmentClass, @Nullable Bundle args) {
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        return intent;
    }

    /** From a fragment: its onActivityResult gets the result when requestCode is not 0. */
    @SuppressWarnings("deprecation")
    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode) {
        // A fragment not attached to a context opens nothing, and no result will come back to it.
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent = intent(context, fragmentClass, args);
        // A requestCode of 0 means no result is wanted, so a plain start is used.
        if (requestCode != 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode, int style) {
        show(fragment, fragmentClass, args, requestCode);
    }

    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode,
                            boolean fullScreen, int style) {
        show(fragment, fragmentClass, args, requestCode);
    }

    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode,
                            int animation, boolean fullScreen, int style) {
        show(fragment, fragmentClass, args, requestCode);
    }

    public static void show(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode,
                            boolean animation, boolean fullScreen, int style) {
        show(fragment, fragmentClass, args, requestCode);
    }

    /** From an activity: its onActivityResult gets the result when requestCode is not 0. */
    public static void show(@NonNull Activity activity, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode) {
        Intent intent = intent(activity, fragmentClass, args);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void show(@NonNull Activity activity, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode,
                            boolean fullScreen, int style) {
        show(activity, fragmentClass, args, requestCode);
    }

    public static void show(@NonNull Activity activity, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode,
                            int animation, boolean fullScreen, int style) {
        show(activity, fragmentClass, args, requestCode);
    }

    /**
     * The start and a forms forward their first four arguments to the matching show.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode) {
        show(fragment, fragmentClass, args, requestCode);
    }

    public static void start(@NonNull Activity activity, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode) {
        show(activity, fragmentClass, args, requestCode);
    }

    public static void start(@NonNull Activity activity, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode,
                             int animation, boolean fullScreen, int style) {
        show(activity, fragmentClass, args, requestCode);
    }

    public static void a(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode) {
        show(fragment, fragmentClass, args, requestCode);
    }

    public static void a(@NonNull Fragment fragment, @NonNull String fragmentClass, @Nullable Bundle args, int requestCode,
                         int animation, int style) {
        show(fragment, fragmentClass, args, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would put a second copy over the first.
        if (savedInstanceState != null) {
            return;
        }
        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        // Without a class name there is nothing to show, so the screen closes at once.
        if (fragmentClass == null) {
            finish();
            return;
        }
        // The name must be a Fragment class that this class loader can load; otherwise instantiate
        // throws.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
        // Tagged with its class name and committed now, so getShownFragment finds it as soon as
        // onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragmentClass)
                .commitNow();
    }

    @Nullable
    private Fragment getShownFragment() {
        // The fragment in the content area, or null when none is there.
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getShownFragment();
        // A fragment that implements both interfaces is asked as a KeyboardListener first. The
        // default back handling runs only if neither onBackPressed returns true.
        if (fragment instanceof KeyboardListener && ((KeyboardListener) fragment).onBackPressed()) {
            return;
        }
        if (fragment instanceof ActivityListener && ((ActivityListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
