// Stand-in for the maker's UI library (us.zoom.androidlib): a fragment that shows a tip. Like a
// DialogFragment shows a dialog, a tip fragment added without a container (show) builds its
// ZMTip through onCreateTip and lays it over the host activity's content, above everything there,
// until it is dismissed or, when shown for a duration, until the duration is over.
package us.zoom.androidlib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.widget.ZMTip;

public abstract class ZMTipFragment extends Fragment implements IUIElement {
    /** Saved-state key of the tip's view states; onCreateTip finds it in its savedInstanceState. */
    private static final String STATE_TIP = "tipState";
    private static final String STATE_SHOWS_TIP = "showsTip";
    private static final String STATE_DURATION = "duration";

    /** Whether the tip takes the focus when it appears; a subclass clears it in onCreateTip. */
    protected boolean mAutoFocus = true;

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                dismiss();
            }
        }
    };

    @Nullable
    private ZMTip tip;
    private boolean showsTip = true;
    private boolean dismissed;
    /** Milliseconds the tip stays; 0 keeps it until it is dismissed. */
    private long duration;
    /** The manager of the last show, until the fragment is dismissed. */
    @Nullable
    private FragmentManager shownIn;
    @Nullable
    private EventTaskManager eventTaskManager = new EventTaskManager(this);

    /** Builds the tip to show, or returns null when there is nothing to show. */
    @Nullable
    public abstract ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater,
                                      @Nullable Bundle savedInstanceState);

    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        show(fragmentManager, tag, 0);
    }

    /** Shows the tip for durationMillis, or until it is dismissed when that is 0 or less. */
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag, long durationMillis) {
        duration = Math.max(0, durationMillis);
        dismissed = false;
        shownIn = fragmentManager;
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /** Takes the tip away and removes the fragment. */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(autoDismiss);
        detachTip();
        // A tip whose show is still pending is removed through the manager it was shown in.
        FragmentManager fragmentManager = isAdded() ? getParentFragmentManager() : shownIn;
        shownIn = null;
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** The tip while it is there, else null. */
    @Nullable
    public ZMTip getTip() {
        return tip;
    }

    /** True when the fragment shows itself as a tip, false when it sits in a container. */
    public boolean getShowsTip() {
        return showsTip;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showsTip = getId() == 0;
        if (savedInstanceState != null) {
            showsTip = savedInstanceState.getBoolean(STATE_SHOWS_TIP, showsTip);
            duration = savedInstanceState.getLong(STATE_DURATION, duration);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!showsTip || dismissed) {
            return;
        }
        Activity activity = getActivity();
        ZMTip created = activity == null ? null
                : onCreateTip(activity, getLayoutInflater(), savedInstanceState);
        if (created == null) {
            // Nothing to show: the fragment goes away rather than staying unseen.
            handler.post(autoDismiss);
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            handler.post(autoDismiss);
            return;
        }
        tip = created;
        if (savedInstanceState != null) {
            SparseArray<Parcelable> state = savedInstanceState.getSparseParcelableArray(STATE_TIP);
            if (state != null) {
                created.restoreHierarchyState(state);
            }
        }
        ViewParent parent = created.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(created);
        }
        // The tip spans the content area and places its bubble there by its anchor or gravity.
        content.addView(created, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mAutoFocus) {
            created.requestFocus();
        }
        if (duration > 0) {
            handler.postDelayed(autoDismiss, duration);
        }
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SHOWS_TIP, showsTip);
        outState.putLong(STATE_DURATION, duration);
        if (tip != null) {
            SparseArray<Parcelable> state = new SparseArray<>();
            tip.saveHierarchyState(state);
            outState.putSparseParcelableArray(STATE_TIP, state);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(autoDismiss);
        detachTip();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoDismiss);
        shownIn = null;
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

    private void detachTip() {
        ZMTip shown = tip;
        tip = null;
        if (shown != null) {
            ViewParent parent = shown.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(shown);
            }
        }
    }
}
