package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call list of held and merged calls: each row is a CallListItem that makes its own view;
 * taps on a row's action button go to the listener (1 merge, 2 hang up, 3 swap, 4 join).
 */
public class HoldCallListAdapter extends BaseAdapter {

    /**
     * Action codes handed to the listener with the call's id.
     */
    public static final int ACTION_MERGE = 1;
    public static final int ACTION_HANGUP = 2;
    public static final int ACTION_SWAP = 3;
    public static final int ACTION_JOIN = 4;

    /** Told which action was tapped on which call. */
    public interface HoldCallActionListener {
        void onAction(@Nullable String callId, int action);
    }

    @NonNull
    private final Context context;
    @NonNull
    private final List<CallListItem> items = new ArrayList<>();
    @Nullable
    private final CallActionListener listener;

    public HoldCallListAdapter(@NonNull Context context, @Nullable CallActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows these rows, each initialised for display. */
    public void setItems(@Nullable List<? extends CallListItem> newItems) {
        items.clear();
        if (newItems != null) {
            for (CallListItem item : newItems) {
                // Each item is initialised with the context before it is stored, so getView only
                // sees initialised items; a null list clears the rows.
                item.init(context);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CallListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change with every setItems.
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View view = items.get(position).getView(context, convertView, listener);
        // An item that makes no view gets an empty View, since a ListView cannot take null.
        return view != null ? view : new View(context);
    }
}
