/*
 * Keeps two lists of contacts: every item given in setData, and the subset that matches the
 * current filter, which backs the rows. Each change of data or filter rebuilds the shown subset
 * with applyFilter.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.videomeetings.R;

/**
 * Rows of SIP contacts (name and phone number), narrowed by a filter text that matches the name or
 * the number.
 */
public class ZoomSipPhoneAdapter extends BaseAdapter {
    @NonNull
    private final LayoutInflater inflater;
    @NonNull
    private final List<IMAddrBookItem> all = new ArrayList<>();
    /**
     * The only list the row methods read. Positions refer to it, not to all.
     */
    @NonNull
    private final List<IMAddrBookItem> shown = new ArrayList<>();
    @Nullable
    private String filter;

    public ZoomSipPhoneAdapter(@NonNull Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the current filter. Unlike filter, it does not call notifyDataSetChanged itself.
     */
    public void setData(@Nullable List<IMAddrBookItem> items) {
        all.clear();
        if (items != null) {
            all.addAll(items);
        }
        applyFilter();
    }

    public void filter(@Nullable String text) {
        // Trimmed and lowercased with the ROOT locale. For example, "  Ann " becomes "ann", which
        // matches the name "Joanne"; a blank text becomes empty and shows everyone.
        filter = text == null ? null : text.trim().toLowerCase(Locale.ROOT);
        applyFilter();
        notifyDataSetChanged();
    }

    private void applyFilter() {
        shown.clear();
        for (IMAddrBookItem item : all) {
            if (matches(item)) {
                shown.add(item);
            }
        }
    }

    private boolean matches(@NonNull IMAddrBookItem item) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        String name = item.getScreenName();
        String number = item.getSipPhoneNumber();
        // The name is lowercased before the match, but the number is compared as it stands, so it
        // matches only on digits and symbols.
        return (name != null && name.toLowerCase(Locale.ROOT).contains(filter))
                || (number != null && number.contains(filter));
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Nullable
    @Override
    public IMAddrBookItem getItem(int position) {
        // Returns null for a position outside the shown rows instead of throwing.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, and inflates a new row only when there is none.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.zm_sip_phone_contact_item, parent, false);
        IMAddrBookItem item = shown.get(position);
        ((TextView) view.findViewById(R.id.txtScreenName)).setText(item.getScreenName());
        ((TextView) view.findViewById(R.id.txtPhoneNumber)).setText(item.getSipPhoneNumber());
        return view;
    }
}
