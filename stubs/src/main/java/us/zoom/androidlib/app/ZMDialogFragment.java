// Stand-in for the maker's UI library (us.zoom.androidlib): the base of the app's dialog
// fragments. One class serves both ways a screen is shown: as a dialog (show/showNow) and as the
// content of a host activity (added to a container), and finishFragment closes either.
package us.zoom.androidlib.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;

public class ZMDialogFragment extends DialogFragment implements IUIElement {
    /** Arguments key under which a dialog keeps the parameters that shouldShow compares. */
    static final String ARG_PARAMETERS = "dialog_fragment_parameters";

    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private EventTaskManager eventTaskManager = new EventTaskManager(this);

    /**
     * Whether a dialog of this tag may be shown now: not without a manager or after it saved its
     * state, not while one of the tag is there already. A dialog of the tag whose parameters
     * (arguments key "dialog_fragment_parameters") differ from params is dismissed, and the new
     * one may be shown.
     */
    public static boolean shouldShow(@Nullable FragmentManager fragmentManager, @NonNull String tag,
                                     @Nullable Parcelable params) {
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return false;
        }
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        if (existing == null || existing.isRemoving()) {
            return true;
        }
        if (params == null) {
            return false;
        }
        Bundle args = existing.getArguments();
        Parcelable shown = args != null ? args.getParcelable(ARG_PARAMETERS) : null;
        if (params.equals(shown)) {
            return false;
        }
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismissAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().remove(existing).commitAllowingStateLoss();
        }
        return true;
    }

    /** A dialog for when there is nothing to show: it has no content and goes away once shown. */
    @NonNull
    public Dialog createEmptyDialog() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (eventTaskManager != null) {
            eventTaskManager.setActive(true);
        }
    }

    @Override
    public void onPause() {
        if (eventTaskManager != null) {
            eventTaskManager.setActive(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (eventTaskManager != null) {
            eventTaskManager.clear();
            eventTaskManager = null;
        }
        super.onDestroy();
    }

    /** Null once the fragment is destroyed. */
    @Nullable
    public EventTaskManager getEventTaskManager() {
        return eventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        if (eventTaskManager == null) {
            throw new NullPointerException("EventTaskManager of " + getClass().getName() + " is gone: the fragment is destroyed");
        }
        return eventTaskManager;
    }

    /**
     * Closes this screen: a dialog is dismissed; a fragment in a host activity is popped from
     * the back stack when there is one, otherwise its activity finishes (with no closing
     * animation when animated is false). Never calls dismiss(), which subclasses route here.
     */
    public void finishFragment(boolean animated) {
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        activity.finish();
        if (!animated) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Closes this screen with a result: the activity that hosts it finishes with resultCode;
     * a dialog or a fragment on the back stack hands it to its target fragment first.
     */
    @SuppressWarnings("deprecation")
    public void finishFragment(int resultCode) {
        FragmentActivity activity = getActivity();
        if (getShowsDialog() || (activity != null && getParentFragmentManager().getBackStackEntryCount() > 0)) {
            Fragment target = getTargetFragment();
            if (target != null) {
                target.onActivityResult(getTargetRequestCode(), resultCode, null);
            }
        } else if (activity != null) {
            activity.setResult(resultCode);
        }
        finishFragment(true);
    }

    /** Dismisses on a later turn of the main loop, after the current event is handled. */
    public void postDismiss() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismiss();
                }
            }
        });
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this fragment's context. */
    public int checkSelfPermission(@NonNull String permission) {
        Activity activity = getActivity();
        if (activity == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        return ContextCompat.checkSelfPermission(activity, permission);
    }

    /** Asks for the permissions; the answer comes to onRequestPermissionsResult. */
    @SuppressWarnings("deprecation")
    public void zm_requestPermissions(@NonNull String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }
}
