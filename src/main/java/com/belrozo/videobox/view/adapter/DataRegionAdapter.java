/*
 * Shows a list of CustomDCInfo entries in a RecyclerView, one row per entry with its name, a
 * selection icon and a divider. Callers push the list with setItems and register a click listener
 * that receives the row view and its position. onCreateViewHolder inflates a DataRegionHolder for
 * every row, and onBindViewHolder fills it from the item at that position. The multiSelect flag
 * given at construction changes only how getItemId derives row ids.
 */
package com.belrozo.videobox.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.CustomDCInfo;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

public final class DataRegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set through setmOnItemClickListener; while it is null, row clicks are ignored.
     */
    OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
       void onItemClick(View view, int position);
    }

    /**
     * Fixed at construction and read only by getItemId.
     */
    private final boolean multiSelect;

    public DataRegionAdapter(boolean multiSelect) {
        super();
        this.multiSelect = multiSelect;
    }
    private List<CustomDCInfo> items = new ArrayList<>();
    /**
     * Stores the caller's list reference, not a copy; notifyDataSetChanged then rebinds every
     * visible row.
     */
    public final void setItems(@NonNull List<CustomDCInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // Ids derive from the item's hash only when the flag is set
    public final long getItemId(int position) {
        if (multiSelect) {
            DataRegionAdapter adapter = this;
            Object found;
            // Out-of-range positions, such as -1 or size(), yield null instead of throwing, and
            // then fall back to the default id.
            if (position >= 0 && position < adapter.items.size()) {
                found = adapter.items.get(position);
            } else {
                found = null;
            }

            Object t = found;
            if (t == null) {
                return super.getItemId(position);
            }
            if (t instanceof CustomDCInfo) {
                // The id is the item's hashCode widened to long, so two items with equal hash
                // codes get the same id.
                return (long)(t).hashCode();
            }
        }
        // With the flag off, the base adapter's default id, RecyclerView.NO_ID, is returned.
        return super.getItemId(position);
    }

    @Nullable
    private Object getItem(int position) {
        DataRegionAdapter adapter = this;
        return position >= 0 && position < adapter.items.size() ? adapter.items.get(position) : null;
    }

    @NonNull
    private DataRegionHolder inflateHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_item_data_region, parent, false);
        return new DataRegionHolder(view);
    }

    private void bindHolder(@NonNull final DataRegionHolder holder, final int position) {
        final CustomDCInfo item = this.items.get(position);
        String title = item.getName();
        holder.titleView.setText(title);
        holder.selectedIcon.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        int divideVisibility = position == this.getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE;
        holder.divider.setVisibility(divideVisibility);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
            if(itemClickListener != null)
                itemClickListener.onItemClick(v, position);
           }
        });
    }

    public final int getItemCount() {
        // An empty list gives zero rows; a null list is also treated as zero rows.
        return items == null? 0 :items.size();
    }

    public final void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        DataRegionAdapter adapter = this;
        // The cast holds because onCreateViewHolder only ever creates DataRegionHolder instances.
        DataRegionHolder item = (DataRegionHolder)holder;
        final CustomDCInfo item1 = (CustomDCInfo)adapter.items.get(position);
        String title = item1.getName();
        item.titleView.setText(title);
        // 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE keeps the icon's space, so titles
        // line up whether or not a row is selected.
        item.selectedIcon.setVisibility(item1.isSelect() ? 0 : 4);
        // Hides the divider under the last row only; with three items, positions 0 and 1 show it
        // and position 2 does not.
        int divideVisibility = position == adapter.getItemCount() - 1 ? 4 : 0;
        item.divider.setVisibility(divideVisibility);
        // The listener reports the position captured when this row was bound; a setItems call
        // rebinds the rows and refreshes it.
        item.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if(itemClickListener != null)
                    itemClickListener.onItemClick(v, position);
            }
        });
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_item_data_region, parent, false);
        return new DataRegionAdapter.DataRegionHolder(view);
    }

    /**
     * Looks up the title, icon and divider views once per inflated row, so binding does not search
     * the view tree again.
     */
    public final class DataRegionHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView selectedIcon;
        final View divider;

        public DataRegionHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(us.zoom.androidlib.R.id.txtTitle);
            selectedIcon = (ImageView) view.findViewById(us.zoom.androidlib.R.id.imgSelected);
            divider = view.findViewById(us.zoom.androidlib.R.id.divider);
        }

        private void bindItem(final int position) {
            final CustomDCInfo item = (CustomDCInfo)items.get(position);
            String title = item.getName();
            titleView.setText(title);
            selectedIcon.setVisibility(item.isSelect() ? 0 : 4);
            int divideVisibility = position == getItemCount() - 1 ? 4 : 0;
            divider.setVisibility(divideVisibility);
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if(itemClickListener != null)
                        itemClickListener.onItemClick(v, position);
                }
            });
        }

    }
}
