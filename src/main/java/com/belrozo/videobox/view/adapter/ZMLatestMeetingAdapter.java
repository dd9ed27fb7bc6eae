/*
 * Holds a copy of the items last passed to refresh() and draws one zm_latest_meeting_item row for
 * each: topic, start time and an action button. The button's label depends on the forPhoneCall
 * flag fixed in the constructor. A tap on the button hands the button itself to the listener,
 * which reads the meeting from the button's tag.
 */
package com.belrozo.videobox.view.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Today's upcoming meetings, one row each: topic, start time and an action button (Invite when the
 * list serves a phone call, Join otherwise). The button carries its meeting as its tag.
 */
public class ZMLatestMeetingAdapter extends BaseAdapter {

    public interface OnMeetingItemClickListener {
        /**
         * Receives the tapped button, whose tag is that row's ScheduledMeetingItem.
         */
        void onMeetingItemClick(@NonNull View view);
    }

    @NonNull
    private final Context mContext;
    private final boolean mForPhoneCall;
    @Nullable
    private final OnMeetingItemClickListener mListener;
    @NonNull
    private final List<ScheduledMeetingItem> mScheduledMeetingItems = new ArrayList<>();

    public ZMLatestMeetingAdapter(@NonNull Context context, boolean forPhoneCall, @Nullable OnMeetingItemClickListener listener) {
        mContext = context;
        mForPhoneCall = forPhoneCall;
        mListener = listener;
    }

    /**
     * A null list empties the adapter. Items are copied, so later changes to the caller's list are
     * not seen.
     */
    public void refresh(@Nullable List<ScheduledMeetingItem> items) {
        mScheduledMeetingItems.clear();
        if (items != null) {
            mScheduledMeetingItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    public List<ScheduledMeetingItem> getmScheduledMeetingItems() {
        // Returns the live list; changes made through it need a notifyDataSetChanged call from the
        // caller.
        return mScheduledMeetingItems;
    }

    @Override
    public int getCount() {
        return mScheduledMeetingItems.size();
    }

    @Override
    public ScheduledMeetingItem getItem(int position) {
        return mScheduledMeetingItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        // Reuses a recycled row when offered. The topic, time, label, tag and click handler are
        // all set again below, so nothing from the row's previous meeting remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.zm_latest_meeting_item, parent, false);
        ScheduledMeetingItem item = getItem(position);
        ((TextView) view.findViewById(R.id.txtTopic)).setText(item.getTopic());
        ((TextView) view.findViewById(R.id.txtTime)).setText(DateUtils.formatDateTime(mContext,
                item.getRealStartTime(), DateUtils.FORMAT_SHOW_TIME));
        Button action = view.findViewById(R.id.btnAction);
        action.setText(mForPhoneCall ? R.string.zm_btn_invite_phonefix : R.string.zm_btn_join);
        // The tag is set on every bind, so a recycled button always carries the meeting of its
        // current row.
        action.setTag(item);
        // A new handler is set on each bind; with a null listener, a tap does nothing.
        action.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMeetingItemClick(v);
            }
        });
        return view;
    }
}
