/*
 * Base type for the mixed rows of the shared-line list, where each row kind is one
 * SharedLineItemType constant. Subclasses report their kind through getItemType and fill a
 * recycled holder in bindViewHolder. createViewHolder maps a view type, read as an enum ordinal,
 * to a holder class and its inflated layout, and passes the click listener to every holder.
 */
package com.belrozo.videobox.view.sip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * 共享线路 item 的父类，用于兼容列表中多种类型的成员。
 */
public abstract class AbstractSharedLineItem {

    /**
     * The ordinal of each constant doubles as the RecyclerView view type, so reordering or
     * inserting constants changes which holder createViewHolder builds for a given integer.
     */
    public enum SharedLineItemType {
        ITEM_SHARED_LINE_USER,
        ITEM_SHARED_LINE,
        ITEM_PARKED_CALL,
        ITEM_MONITOR_AGENT,
        ITEM_MONITOR_CALL,
    }

    @NonNull
    private static BaseRecyclerViewAdapter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType,
            final OnItemClickListener listener) {
        // An unknown type at or past the end of the enum, for example 9 with five constants,
        // becomes the ordinal of ITEM_SHARED_LINE, which has no case of its own and so reaches the
        // default call-item holder.
        if (viewType >= SharedLineItemType.values().length) {
            viewType = SharedLineItemType.ITEM_SHARED_LINE.ordinal();
        }
        switch (SharedLineItemType.values()[viewType]) {
            case ITEM_SHARED_LINE_USER:
                return new SharedLineUserItem.SharedLineUserViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_shared_line_user_item, parent, false), listener);
            case ITEM_PARKED_CALL:
                return new ParkedCallItem.ParkedCallViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_shared_line_parked_call_item, parent, false), listener);
            // The monitor-agent holder reuses the user-row layout and differs only in its holder
            // class.
            case ITEM_MONITOR_AGENT:
                return new SharedLineMonitorAgentItem.MonitorAgentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_shared_line_user_item, parent, false), listener);
            case ITEM_MONITOR_CALL:
                return new SharedLineMonitorCallItem.MonitorCallViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_shared_line_monitor_call_item, parent, false), listener);
            default:
                return new SharedLineCallItem.CallItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_shared_line_call_item, parent, false), listener);

        }
    }

    public abstract int getItemType();

    public abstract void bindViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder);

    /**
     * Receives the tapped view and its adapter position from whichever holder was built with this
     * listener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int adapterPosition);
    }
}
