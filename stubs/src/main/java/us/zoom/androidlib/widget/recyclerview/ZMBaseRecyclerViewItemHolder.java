// Stand-in for the maker's UI library (us.zoom.androidlib): the view holder of a
// ZMBaseMultiItemRecyclerViewAdapter row, with helpers that set the row's child views by id (a
// missing child is skipped) and report clicks on chosen children to the adapter's listener.
package us.zoom.androidlib.widget.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class ZMBaseRecyclerViewItemHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final SparseArray<View> views = new SparseArray<>();
    @Nullable
    ZMBaseMultiItemRecyclerViewAdapter<?, ?> adapter;

    public ZMBaseRecyclerViewItemHolder(@NonNull View view) {
        super(view);
    }

    /** The row's child with this id, typed as the caller needs it; null when there is none. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (V) view;
    }

    public ZMBaseRecyclerViewItemHolder setText(@IdRes int viewId, @Nullable CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public ZMBaseRecyclerViewItemHolder setText(@IdRes int viewId, @StringRes int textRes) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(textRes);
        }
        return this;
    }

    /** Shows the child (true) or hides it keeping its room (false). */
    public ZMBaseRecyclerViewItemHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    /** Shows the child (true) or removes it from the layout (false). */
    public ZMBaseRecyclerViewItemHolder setGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ZMBaseRecyclerViewItemHolder setImageResource(@IdRes int viewId, @DrawableRes int imageRes) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(imageRes);
        }
        return this;
    }

    /**
     * Makes the child clickable; a click on it goes to the adapter's OnItemChildClickListener
     * with the row's position in the adapter's data.
     */
    public ZMBaseRecyclerViewItemHolder addOnClickListener(@IdRes int viewId) {
        View view = getView(viewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.dispatchChildClick(ZMBaseRecyclerViewItemHolder.this, v);
                    }
                }
            });
        }
        return this;
    }
}
