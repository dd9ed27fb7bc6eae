/*
 * Shows a list of search strings as one-line rows and reports the tapped row's text to a listener.
 * The view owns the list, and the adapter built in the constructor reads it. setRecentSearches
 * replaces the list and rebinds every row. setItemOnClickListener can be called or changed at any
 * time, because the listener is read only when a row is tapped.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The recent searches, newest first; a tap hands the text back to the search screen. */
public class MMRecentSearchesRecycleView extends RecyclerView {

    public interface OnItemClickListener {
        void onRecentSearchSelected(String searchText);
    }

    /**
     * Backing data for the adapter. It is filled with a copy by setRecentSearches, so later
     * changes to the caller's list show only when that list is passed in again.
     */
    @NonNull
    private final List<String> searches = new ArrayList<>();
    @Nullable
    private OnItemClickListener listener;

    public MMRecentSearchesRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public MMRecentSearchesRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
                // hold the inflated row.
                return new ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                final String text = searches.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(text);
                // The click listener is set again on every bind, so a recycled row reports the
                // text of its current position, not of the row it showed before.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRecentSearchSelected(text);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return searches.size();
            }
        });
    }

    public void setItemOnClickListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null empties the list; otherwise the entries keep the caller's order. The whole list is
     * rebound, since no finer change is tracked.
     */
    public void setRecentSearches(@Nullable List<String> recent) {
        searches.clear();
        if (recent != null) {
            searches.addAll(recent);
        }
        Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
