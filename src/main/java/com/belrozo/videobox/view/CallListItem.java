package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.IZMListItem;

/**
 * A row of a call list (held, merged or monitored calls): labels and a view of its own.
 * Rows override the getView form for the listener type they bind; the other form falls back to it.
 */
public interface CallListItem extends IZMListItem {

    /** Told which action (1 merge, 2 hang up, 3 swap, 4 join …) was tapped on which call. */
    interface ActionListener extends HoldCallListAdapter.HoldCallActionListener,
            com.belrozo.videobox.view.ActionListener {
        /**
         * Forwards to onAction, so a listener need only implement onAction to serve both
         * interfaces.
         */
        @Override
        default void onActionClick(@Nullable String key, int code) {
            onAction(key, code);
        }
    }

    /**
     * A row that overrides neither form shows no view.
     */
    @Nullable
    default View getView(Context context, @Nullable View convertView, @Nullable ActionListener listener) {
        return null;
    }

    @Nullable
    default View getView(Context context, @Nullable View convertView, @Nullable CallActionListener listener) {
        // The cast picks the other overload; without it this call would resolve to itself and
        // recurse. CallActionListener extends ActionListener, so the cast always holds.
        return getView(context, convertView, (ActionListener) listener);
    }
}
