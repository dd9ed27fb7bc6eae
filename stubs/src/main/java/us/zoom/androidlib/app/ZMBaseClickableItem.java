// Stand-in for the maker's UI library (us.zoom.androidlib): one clickable row of a screen, bound
// to a view of it by id, that decides itself whether it is shown (see ZMClickableItemAdapter).
package us.zoom.androidlib.app;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class ZMBaseClickableItem implements View.OnClickListener {
    @NonNull
    private final String tag;
    @Nullable
    private FragmentActivity activity;
    @Nullable
    private View view;

    public ZMBaseClickableItem(@NonNull String tag) {
        this.tag = tag;
    }

    @NonNull
    String getTag() {
        return tag;
    }

    /** Binds the item to the view of this id under parent, in this activity, and takes its clicks. */
    public void init(@Nullable FragmentActivity activity, @NonNull View parent, int viewId) {
        this.activity = activity;
        this.view = parent.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /** Whether the item is to be shown now. */
    public abstract boolean checkVisibility();

    /** Shows or hides the bound view by checkVisibility; returns whether it is shown. */
    boolean refreshVisibility() {
        boolean visible = checkVisibility();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return visible;
    }

    /** Lets go of the view and the activity. */
    void unbind() {
        if (view != null) {
            view.setOnClickListener(null);
        }
        view = null;
        activity = null;
    }

    @Nullable
    public FragmentActivity getActivity() {
        return activity;
    }

    @Nullable
    public FragmentManager getSupportFragmentManager() {
        return activity != null ? activity.getSupportFragmentManager() : null;
    }

    @Nullable
    public View getView() {
        return view;
    }
}
